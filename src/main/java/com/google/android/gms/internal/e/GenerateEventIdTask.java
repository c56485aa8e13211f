package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class k extends b.a {

    private final b d;
    private final ib c;

    /**
     * Same shape as j: bind to b, keep the callback for the remote call.
     */
    k(b service, ib callback) {
        service.super();
        this.d = service;
        this.c = callback;
    }

    @Override
    protected final void a() {
        // Failure delivers null to the callback instead of an event id.
        c.a(null);
    }

    @Override
    final void b() throws RemoteException {
        d.p.generateEventId(c);
    }
}
