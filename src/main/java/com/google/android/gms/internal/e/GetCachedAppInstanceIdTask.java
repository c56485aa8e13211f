/*
 * Asks core's service for the cached app instance id and reports it to the callback; a failed task
 * reports null.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetCachedAppInstanceIdTask extends b.Task {

    private final b core;
    private final BundleCallback callback;

    GetCachedAppInstanceIdTask(b service, BundleCallback callback) {
        // The qualified super call is required because b.Task is an inner class of b.
        service.super();
        this.core = service;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        core.service.getCachedAppInstanceId(callback);
    }
}
