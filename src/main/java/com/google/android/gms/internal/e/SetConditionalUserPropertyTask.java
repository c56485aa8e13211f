/*
 * Queued task forwarding the property Bundle from b.a(Bundle) to the service along with the task's
 * creation time; a failure is only reported.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class SetConditionalUserPropertyTask extends b.Task {

    private final b core;
    private final Bundle property;

    SetConditionalUserPropertyTask(b service, Bundle property) {
        service.super();
        this.core = service;
        this.property = property;
    }

    @Override
    final void run() throws RemoteException {
        core.service.setConditionalUserProperty(property, timestamp);
    }
}
