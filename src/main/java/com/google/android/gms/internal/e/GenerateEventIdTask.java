package com.google.android.gms.internal.e;

import android.os.RemoteException;

/**
 * This task asks for an event id. run returns at once, and the id reaches a waiter only through
 * the callback.
 */
final class GenerateEventIdTask extends b.Task {

    private final b core;
    private final BundleCallback callback;

    /**
     * Same shape as GetCachedAppInstanceIdTask: bind to b, keep the callback for the remote call.
     */
    GenerateEventIdTask(b service, BundleCallback callback) {
        service.super();
        this.core = service;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        // Failure delivers null to the callback instead of an event id.
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        core.service.generateEventId(callback);
    }
}
