package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class w extends b.a {

    private final b f;
    private final String c;
    private final String d;
    private final ib e;

    w(b service, String origin, String namePrefix, ib callback) {
        service.super();
        this.f = service;
        this.c = origin;
        this.d = namePrefix;
        this.e = callback;
    }

    @Override
    protected final void a() {
        e.a(null);
    }

    @Override
    final void b() throws RemoteException {
        f.p.getConditionalUserProperties(c, d, e);
    }
}
