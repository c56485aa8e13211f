/*
 * Asks core's service for the current screen name and sends the reply to the callback; a failed
 * task sends null there instead.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetCurrentScreenNameTask extends b.Task {

    private final b core;
    private final BundleCallback callback;

    /**
     * Same shape as GetCachedAppInstanceIdTask, for the screen name query.
     */
    GetCurrentScreenNameTask(b service, BundleCallback callback) {
        service.super();
        this.core = service;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        // A failure reaches the callback as a null result, not as an exception.
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        core.service.getCurrentScreenName(callback);
    }
}
