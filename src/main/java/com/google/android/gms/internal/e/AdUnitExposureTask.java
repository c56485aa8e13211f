package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class aa extends b.a {

    private final b e;
    private final String c;
    private final boolean d;

    /**
     * begin true starts the exposure of the ad unit, false ends it.
     */
    aa(b service, String adUnitId, boolean begin) {
        service.super();
        this.e = service;
        this.c = adUnitId;
        this.d = begin;
    }

    @Override
    final void b() throws RemoteException {
        if (d) {
            e.p.beginAdUnitExposure(c, a);
        } else {
            e.p.endAdUnitExposure(c, a);
        }
    }
}
