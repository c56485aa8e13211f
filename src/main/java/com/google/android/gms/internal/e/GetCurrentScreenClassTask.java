/*
 * Asks core's service for the current screen class and delivers the reply through the callback. If
 * the task fails, onFailure passes null to that same callback instead.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetCurrentScreenClassTask extends b.Task {

    private final b core;
    private final BundleCallback callback;

    /**
     * Same shape as GetCachedAppInstanceIdTask, for the screen class query.
     */
    GetCurrentScreenClassTask(b service, BundleCallback callback) {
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
        core.service.getCurrentScreenClass(callback);
    }
}
