package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class n extends b.a {

    private final b g;
    private final String c;
    private final String d;
    private final boolean e;
    private final ib f;

    /**
     * The two strings, the flag and the callback go to getUserProperties in this order.
     */
    n(b service, String appId, String origin, boolean includeInternal, ib callback) {
        service.super();
        this.g = service;
        this.c = appId;
        this.d = origin;
        this.e = includeInternal;
        this.f = callback;
    }

    @Override
    protected final void a() {
        // Failure yields null rather than an empty map.
        f.a(null);
    }

    @Override
    final void b() throws RemoteException {
        g.p.getUserProperties(c, d, e, f);
    }
}
