/*
 * Task that, once b's single background thread runs it, tells the service to begin or end one ad
 * unit's exposure, stamped with the time the task was created rather than run.
 */
package com.google.android.gms.internal.e;

import android.os.RemoteException;

final class AdUnitExposureTask extends b.Task {

    private final b core;
    private final String adUnitId;
    private final boolean begin;

    /**
     * begin true starts the exposure of the ad unit, false ends it.
     */
    AdUnitExposureTask(b service, String adUnitId, boolean begin) {
        // Task is an inner class of b, so the outer instance is supplied through this qualified
        // super call.
        service.super();
        this.core = service;
        this.adUnitId = adUnitId;
        this.begin = begin;
    }

    @Override
    final void run() throws RemoteException {
        if (begin) {
            core.service.beginAdUnitExposure(adUnitId, timestamp);
        } else {
            core.service.endAdUnitExposure(adUnitId, timestamp);
        }
    }
}
