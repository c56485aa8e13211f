/*
 * Queued task that sets the current screen: it holds the Activity until it runs, wraps it as the
 * IObjectWrapper the service expects, and sends the name, class and creation time.
 */
package com.google.android.gms.internal.e;

import android.app.Activity;
import android.os.RemoteException;

final class SetCurrentScreenTask extends b.Task {

    private final b core;
    private final Activity activity;
    private final String screenName;
    private final String screenClass;

    SetCurrentScreenTask(b service, Activity activity, String screenName, String screenClass) {
        service.super();
        this.core = service;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    final void run() throws RemoteException {
        core.service.setCurrentScreen(com.google.android.gms.dynamic.ObjectWrapper.wrap(activity), screenName,
                screenClass, timestamp);
    }
}
