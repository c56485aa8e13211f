package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class v extends b.a {

    private final b d;
    private final ib c;

    /**
     * Same shape as j, for the GMP app id query.
     */
    v(b service, ib callback) {
        service.super();
        this.d = service;
        this.c = callback;
    }

    @Override
    protected final void a() {
        c.a(null);
    }

    @Override
    final void b() throws RemoteException {
        d.p.getGmpAppId(c);
    }
}
