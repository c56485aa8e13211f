/*
 * Sends one event to core's service with an origin, a name, params and two flags. It is stamped
 * with the caller's timestamp, or with the timestamp inherited from b.Task when none was given.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.RemoteException;

final class LogEventTask extends b.Task {

    private final b core;
    /**
     * Boxed so that null can mean no timestamp was supplied.
     */
    private final Long eventTimestamp;
    private final String origin;
    private final String name;
    private final Bundle params;
    private final boolean isInternal;
    private final boolean requiresConsent;

    LogEventTask(b service, Long timestamp, String origin, String name, Bundle params, boolean isInternal,
                 boolean requiresConsent) {
        service.super();
        this.core = service;
        this.eventTimestamp = timestamp;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.isInternal = isInternal;
        this.requiresConsent = requiresConsent;
    }

    @Override
    final void run() throws RemoteException {

        // With no timestamp given, the inherited field timestamp is used instead.
        long timestamp = this.eventTimestamp == null ? this.timestamp : this.eventTimestamp;
        // The params Bundle is held by reference, so its contents when run executes are what gets
        // sent.
        core.service.logEvent(origin, name, params, isInternal, requiresConsent, timestamp);
    }
}
