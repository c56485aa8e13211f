/*
 * Passes one boolean to core's service setDataCollectionEnabled when the task runs; it has no
 * callback and no onFailure override.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class SetDataCollectionEnabledTask extends b.Task {

    private final b core;
    private final boolean enabled;

    SetDataCollectionEnabledTask(b service, boolean enabled) {
        service.super();
        this.core = service;
        this.enabled = enabled;
    }

    @Override
    final void run() throws RemoteException {
        core.service.setDataCollectionEnabled(enabled);
    }
}
