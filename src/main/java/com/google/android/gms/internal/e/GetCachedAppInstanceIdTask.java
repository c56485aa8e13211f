package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class j extends b.a {

    private final b d;
    private final ib c;

    /**
     * The inner call service.super() ties this task to the given b instance.
     */
    j(b service, ib callback) {
        service.super();
        this.d = service;
        this.c = callback;
    }

    @Override
    protected final void a() {
        // On failure the callback still gets an answer, null, so a waiting caller is not left
        // hanging.
        c.a(null);
    }

    @Override
    final void b() throws RemoteException {
        d.p.getCachedAppInstanceId(c);
    }
}
