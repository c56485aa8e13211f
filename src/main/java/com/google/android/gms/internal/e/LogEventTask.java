package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class t extends b.a {

    private final b i;
    private final Long c;
    private final String d;
    private final String e;
    private final Bundle f;
    private final boolean g;
    private final boolean h;

    /**
     * A null timestamp is allowed and replaced when the task runs.
     */
    t(b service, Long timestamp, String name, String origin, Bundle params, boolean isInternal,
                 boolean requiresConsent) {
        service.super();
        this.i = service;
        this.c = timestamp;
        this.d = name;
        this.e = origin;
        this.f = params;
        this.g = isInternal;
        this.h = requiresConsent;
    }

    @Override
    final void b() throws RemoteException {

        // With no timestamp given, the inherited field a is used instead.
        long timestamp = this.c == null ? a : this.c;
        i.p.logEvent(d, e, f, g, h, timestamp);
    }
}
