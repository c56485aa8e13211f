/*
 * Queued query for the GMP app id, answered through the BundleCallback that b.c() waits on for up
 * to its time-out.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetGmpAppIdTask extends b.Task {

    private final b core;
    private final BundleCallback callback;

    /**
     * Same shape as GetCachedAppInstanceIdTask, for the GMP app id query.
     */
    GetGmpAppIdTask(b service, BundleCallback callback) {
        service.super();
        this.core = service;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        // A null answer ends the caller's wait early, and b.c() then returns null.
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        core.service.getGmpAppId(callback);
    }
}
