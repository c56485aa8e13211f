package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class p extends b.a {

    private final b e;
    private final Bundle c;
    private final ib d;

    /**
     * The Bundle is kept as given and passed on when the task runs.
     */
    p(b service, Bundle params, ib callback) {
        service.super();
        this.e = service;
        this.c = params;
        this.d = callback;
    }

    @Override
    protected final void a() {
        // Failure hands null to the callback so the caller always gets a reply.
        d.a(null);
    }

    @Override
    final void b() throws RemoteException {
        // The last argument is the field a inherited from b.a.
        e.p.performAction(c, d, a);
    }
}
