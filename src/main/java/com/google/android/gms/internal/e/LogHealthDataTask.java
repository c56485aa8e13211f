package com.google.android.gms.internal.e;

import android.os.RemoteException;

/**
 * This task sends one health log call with three values, each wrapped with ObjectWrapper.
 */
final class LogHealthDataTask extends b.Task {

    private final b core;
    private final int severity;
    private final String message;
    private final Object arg1;
    private final Object arg2;
    private final Object arg3;

    /**
     * Only message and arg1 are kept; validateParameters, severity, arg2 and arg3 are ignored.
     */
    LogHealthDataTask(b service, boolean validateParameters, int severity, String message, Object arg1, Object arg2,
                   Object arg3) {
        // Passing false to the outer constructor differs from every other task here.
        service.super(false);
        this.core = service;
        // The severity is always 5 and only the first value is sent.
        this.severity = 5;
        this.message = message;
        this.arg1 = arg1;
        this.arg2 = null;
        this.arg3 = null;
    }

    @Override
    final void run() throws RemoteException {
        // arg2 and arg3 are always null here, so the last two wrapped values carry null.
        core.service.logHealthData(severity, message, com.google.android.gms.dynamic.ObjectWrapper.wrap(arg1),
                com.google.android.gms.dynamic.ObjectWrapper.wrap(arg2), com.google.android.gms.dynamic.ObjectWrapper.wrap(arg3));
    }
}
