/*
 * Passes the stored origin and the callback to core's service in a getMaxUserProperties call. On
 * failure the callback receives null instead.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetMaxUserPropertiesTask extends b.Task {

    private final b core;
    private final String origin;
    private final BundleCallback callback;

    GetMaxUserPropertiesTask(b service, String origin, BundleCallback callback) {
        service.super();
        this.core = service;
        // Stored as given, so a null origin reaches the service unchanged.
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        core.service.getMaxUserProperties(this.origin, callback);
    }
}
