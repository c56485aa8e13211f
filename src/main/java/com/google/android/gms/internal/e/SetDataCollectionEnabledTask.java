package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class r extends b.a {

    private final b d;
    private final boolean c;

    r(b service, boolean enabled) {
        service.super();
        this.d = service;
        this.c = enabled;
    }

    @Override
    final void b() throws RemoteException {
        d.p.setDataCollectionEnabled(c);
    }
}
