package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class u extends b.a {

    private final b g;
    private final String c;
    private final String d;
    private final Object e;
    private final boolean f;

    /**
     * The value is wrapped with ObjectWrapper only when the task runs.
     */
    u(b service, String origin, String name, Object value, boolean enabled) {
        service.super();
        this.g = service;
        this.c = origin;
        this.d = name;
        this.e = value;
        this.f = enabled;
    }

    @Override
    final void b() throws RemoteException {
        // The trailing a is the inherited field from b.a.
        g.p.setUserProperty(c, d, com.google.android.gms.dynamic.ObjectWrapper.wrap(e), f, a);
    }
}
