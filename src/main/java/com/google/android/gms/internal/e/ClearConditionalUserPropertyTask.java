/*
 * Queued task that passes a property name plus an optional clear event name and parameters to the
 * service's clearConditionalUserProperty; it sends no timestamp.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class ClearConditionalUserPropertyTask extends b.Task {

    private final b core;
    private final String name;
    private final String clearEventName;
    private final Bundle clearEventParams;

    ClearConditionalUserPropertyTask(b service, String name, String clearEventName,
                                     Bundle clearEventParams) {
        service.super();
        this.core = service;
        this.name = name;
        this.clearEventName = clearEventName;
        this.clearEventParams = clearEventParams;
    }

    @Override
    final void run() throws RemoteException {
        // A RemoteException thrown here is caught by b's queue, which calls the inherited empty
        // onFailure and then queues the error report.
        core.service.clearConditionalUserProperty(name, clearEventName, clearEventParams);
    }
}
