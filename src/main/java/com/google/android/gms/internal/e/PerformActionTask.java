/*
 * Sends a params Bundle to core's service performAction, together with the callback and the
 * inherited timestamp. If the task fails, the callback receives null.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class PerformActionTask extends b.Task {

    private final b core;
    private final Bundle params;
    private final BundleCallback callback;

    PerformActionTask(b service, Bundle params, BundleCallback callback) {
        service.super();
        this.core = service;
        // Held by reference, so the service sees the Bundle's contents as they are at run time.
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        // The last argument is the field timestamp inherited from b.Task.
        core.service.performAction(params, callback, timestamp);
    }
}
