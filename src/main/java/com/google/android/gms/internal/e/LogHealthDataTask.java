package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class o extends b.a {

    private final b h;
    private final int c;
    private final String d;
    private final Object e;
    private final Object f;
    private final Object g;

    /**
     * Only message and arg1 are kept; validateParameters, severity, arg2 and arg3 are ignored.
     */
    o(b service, boolean validateParameters, int severity, String message, Object arg1, Object arg2,
                   Object arg3) {
        // Passing false to the outer constructor differs from every other task here.
        service.super(false);
        this.h = service;
        // The severity is always 5 and only the first value is sent.
        this.c = 5;
        this.d = message;
        this.e = arg1;
        this.f = null;
        this.g = null;
    }

    @Override
    final void b() throws RemoteException {
        // f and g are always null here, so the last two wrapped values carry null.
        h.p.logHealthData(c, d, com.google.android.gms.dynamic.ObjectWrapper.wrap(e),
                com.google.android.gms.dynamic.ObjectWrapper.wrap(f), com.google.android.gms.dynamic.ObjectWrapper.wrap(g));
    }
}
