/*
 * Forwards a user-property query to core's service, with an origin, a name prefix and an
 * include-internal flag. Results go to the callback, and a failed task gives it null.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetUserPropertiesTask extends b.Task {

    private final b core;
    private final String origin;
    private final String namePrefix;
    private final boolean includeInternal;
    private final BundleCallback callback;

    GetUserPropertiesTask(b service, String origin, String namePrefix, boolean includeInternal,
                          BundleCallback callback) {
        service.super();
        this.core = service;
        this.origin = origin;
        this.namePrefix = namePrefix;
        this.includeInternal = includeInternal;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        // All arguments were captured at construction, so later changes to the caller's own
        // variables have no effect on this call.
        core.service.getUserProperties(origin, namePrefix, includeInternal, callback);
    }
}
