package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class y extends b.a {

    private final b d;
    private final Bundle c;

    y(b service, Bundle property) {
        service.super();
        this.d = service;
        this.c = property;
    }

    @Override
    final void b() throws RemoteException {
        d.p.setConditionalUserProperty(c, a);
    }
}
