package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class q extends b.a {

    private final b e;
    private final String c;
    private final ib d;

    /**
     * Only the origin string and the callback are kept for the remote call.
     */
    q(b service, String origin, ib callback) {
        service.super();
        this.e = service;
        this.c = origin;
        this.d = callback;
    }

    @Override
    protected final void a() {
        // Failure answers null, not a count.
        d.a(null);
    }

    @Override
    final void b() throws RemoteException {
        e.p.getMaxUserProperties(this.c, d);
    }
}
