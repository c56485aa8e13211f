package com.google.android.gms.internal.e;

import android.app.Activity;
import android.os.RemoteException;

final class x extends b.a {

    private final b f;
    private final Activity c;
    private final String d;
    private final String e;

    x(b service, Activity activity, String screenName, String screenClass) {
        service.super();
        this.f = service;
        this.c = activity;
        this.d = screenName;
        this.e = screenClass;
    }

    @Override
    final void b() throws RemoteException {
        f.p.setCurrentScreen(com.google.android.gms.dynamic.ObjectWrapper.wrap(c), d, e, a);
    }
}
