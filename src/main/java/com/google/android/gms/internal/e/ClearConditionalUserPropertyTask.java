package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class z extends b.a {

    private final b f;
    private final String c;
    private final String d;
    private final Bundle e;

    z(b service, String name, String clearEventName, Bundle clearEventParams) {
        service.super();
        this.f = service;
        this.c = name;
        this.d = clearEventName;
        this.e = clearEventParams;
    }

    @Override
    final void b() throws RemoteException {
        f.p.clearConditionalUserProperty(c, d, e);
    }
}
