/*
 * Queued query for an origin's conditional user properties whose names start with a prefix; the
 * service answers through the BundleCallback that b.a(origin, namePrefix) is waiting on.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class GetConditionalUserPropertiesTask extends b.Task {

    private final b core;
    private final String origin;
    private final String namePrefix;
    private final BundleCallback callback;

    GetConditionalUserPropertiesTask(b service, String origin, String namePrefix,
                                     BundleCallback callback) {
        service.super();
        this.core = service;
        this.origin = origin;
        this.namePrefix = namePrefix;
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        // Answering null on failure releases that waiting caller at once instead of after the full
        // time-out, and b then returns an empty list.
        callback.onResult(null);
    }

    @Override
    final void run() throws RemoteException {
        core.service.getConditionalUserProperties(origin, namePrefix, callback);
    }
}
