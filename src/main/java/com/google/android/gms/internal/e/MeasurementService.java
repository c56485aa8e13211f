/*
 * IInterface-based service contract for the calls that b's queued tasks make, so any call may
 * throw RemoteException. Every method returns void: write calls often carry a timestamp, and
 * queries take a BundleCallback whose onResult delivers the answer later.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The measurement service the tasks call; answers come back through a BundleCallback.
 */
interface MeasurementService extends IInterface {

    /**
     * b's constructor queues this first, so on its single-thread executor it runs before any later
     * task.
     */
    void initialize(IObjectWrapper context, im params, long timestamp) throws RemoteException;

    void logEvent(String origin, String name, Bundle params, boolean isInternal, boolean requiresConsent,
                  long timestamp) throws RemoteException;

    void setUserProperty(String origin, String name, IObjectWrapper value, boolean enabled, long timestamp)
            throws RemoteException;

    /**
     * Answers a Bundle keyed by property name, and b copies every entry into a map.
     */
    void getUserProperties(String origin, String namePrefix, boolean includeInternal, BundleCallback callback)
            throws RemoteException;

    void setConditionalUserProperty(Bundle property, long timestamp) throws RemoteException;

    void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams)
            throws RemoteException;

    /**
     * b reads the answer's r value as an ArrayList and falls back to an empty list when it is
     * missing or of another type.
     */
    void getConditionalUserProperties(String origin, String namePrefix, BundleCallback callback)
            throws RemoteException;

    void setCurrentScreen(IObjectWrapper activity, String screenName, String screenClass, long timestamp)
            throws RemoteException;

    void getCurrentScreenName(BundleCallback callback) throws RemoteException;

    void getCurrentScreenClass(BundleCallback callback) throws RemoteException;

    void getCachedAppInstanceId(BundleCallback callback) throws RemoteException;

    void getGmpAppId(BundleCallback callback) throws RemoteException;

    /**
     * b uses a local random long when no Long arrives under r.
     */
    void generateEventId(BundleCallback callback) throws RemoteException;

    /**
     * b uses 25 when no Integer arrives under r.
     */
    void getMaxUserProperties(String origin, BundleCallback callback) throws RemoteException;

    void performAction(Bundle action, BundleCallback callback, long timestamp) throws RemoteException;

    void beginAdUnitExposure(String adUnitId, long timestamp) throws RemoteException;

    void endAdUnitExposure(String adUnitId, long timestamp) throws RemoteException;

    void setDataCollectionEnabled(boolean enabled) throws RemoteException;

    void logHealthData(int severity, String message, IObjectWrapper arg1, IObjectWrapper arg2, IObjectWrapper arg3)
            throws RemoteException;
}
