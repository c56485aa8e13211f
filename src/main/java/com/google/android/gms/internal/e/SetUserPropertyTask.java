/*
 * Sets one user property through core's service, sending the origin, the name, a wrapped value, a
 * flag and the inherited timestamp.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class SetUserPropertyTask extends b.Task {

    private final b core;
    private final String origin;
    private final String name;
    /**
     * Held as a plain Object and wrapped with ObjectWrapper only in run, so any type can be passed
     * to the remote call.
     */
    private final Object value;
    private final boolean enabled;

    SetUserPropertyTask(b service, String origin, String name, Object value, boolean enabled) {
        service.super();
        this.core = service;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    final void run() throws RemoteException {
        // The trailing timestamp is the inherited field from b.Task.
        core.service.setUserProperty(origin, name, com.google.android.gms.dynamic.ObjectWrapper.wrap(value), enabled,
                timestamp);
    }
}
