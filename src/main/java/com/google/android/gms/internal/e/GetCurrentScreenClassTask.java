package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class m extends b.a {

    private final b d;
    private final ib c;

    /**
     * Same shape as j, for the screen class query.
     */
    m(b service, ib callback) {
        service.super();
        this.d = service;
        this.c = callback;
    }

    @Override
    protected final void a() {
        // Failure hands null to the callback so the caller always gets a reply.
        c.a(null);
    }

    @Override
    final void b() throws RemoteException {
        d.p.getCurrentScreenClass(c);
    }
}
