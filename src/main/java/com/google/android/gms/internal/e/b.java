package com.google.android.gms.internal.e;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Measurement core, one per process. Each facade call becomes a task run in order on one background
 * thread against the service; calls that want an answer wait for it through a BundleCallback.
 */
public class b {

    /** How long, in ms, a caller waits for an answer. */
    private static final long TIMEOUT_MS = 1000L;
    /**
     * volatile so the double-checked lock in a() never hands out a partly built core.
     */
    private static volatile b instance;

    MeasurementService service;
    /**
     * One thread keeps the tasks in the order they were queued, so each call sees the effects of
     * the calls before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String origin;
    private final com.google.android.gms.measurement.a.a sdk;

    private b(Context context, String origin, String appId, String tag, Bundle params) {
        this.origin = origin;
        this.sdk = new com.google.android.gms.measurement.a.a(this);
        this.service = new MeasurementServiceStandIn();
        // Client version, no separately loaded module, data collection on by default.
        final im init = new im(17000L, 0L, true, origin, appId, tag, params);
        final IObjectWrapper wrapped = ObjectWrapper.wrap(context.getApplicationContext());
        // Queued in the constructor, so initialization is the first task and runs before any
        // facade call.
        queue(new Task() {
            @Override
            void run() throws RemoteException {
                service.initialize(wrapped, init, timestamp);
            }
        });
    }

    /**
     * Only the first call's arguments are used; later calls return the same core and ignore
     * theirs.
     */
    public static b a(Context context, String origin, String appId, String tag, Bundle params) {
        if (instance == null) {
            synchronized (b.class) {
                if (instance == null) {
                    instance = new b(context, origin, appId, tag, params);
                }
            }
        }
        return instance;
    }

    public com.google.android.gms.measurement.a.a a() {
        return sdk;
    }

    /**
     * Queues the task; a failing one answers through its onFailure() and, if it reports, is reported
     * through LogHealthDataTask.
     */
    private void queue(final Task task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                task.onFailure();
                if (task.reportsFailure) {
                    // The report is queued behind the tasks already waiting, not run at once.
                    queue(new LogHealthDataTask(this, false, 5, "Error with data collection. Data lost.", e, null,
                            null));
                }
            }
        });
    }

    /** Queues the task and waits for the value it answers. */
    private <T> T queueAndWait(Task task, BundleCallback callback, Class<T> type) {
        queue(task);
        // Callers below treat a null answer as none given and fall back to a default.
        return callback.getValue(TIMEOUT_MS, type);
    }

    /** Current screen name. */
    public String e() {
        BundleCallback callback = new BundleCallback();
        return queueAndWait(new GetCurrentScreenNameTask(this, callback), callback, String.class);
    }

    /** Current screen class. */
    public String f() {
        BundleCallback callback = new BundleCallback();
        return queueAndWait(new GetCurrentScreenClassTask(this, callback), callback, String.class);
    }

    /** GMP app id. */
    public String c() {
        BundleCallback callback = new BundleCallback();
        return queueAndWait(new GetGmpAppIdTask(this, callback), callback, String.class);
    }

    /** App instance id, as the service has it cached. */
    public String b() {
        BundleCallback callback = new BundleCallback();
        return queueAndWait(new GetCachedAppInstanceIdTask(this, callback), callback, String.class);
    }

    /** App id origin: the origin this core was made with. */
    public String g() {
        return origin;
    }

    /** New event id; a local random one when the service gives none. */
    public long d() {
        BundleCallback callback = new BundleCallback();
        Long id = queueAndWait(new GenerateEventIdTask(this, callback), callback, Long.class);
        // A new Random is made on each fallback; the id then only comes from this process.
        return id == null ? new Random().nextLong() : id;
    }

    /** Conditional user properties of the origin whose names start with the prefix. */
    @SuppressWarnings("unchecked")
    public List<Bundle> a(String origin, String namePrefix) {
        BundleCallback callback = new BundleCallback();
        List<Bundle> list = queueAndWait(new GetConditionalUserPropertiesTask(this, origin, namePrefix, callback),
                callback, ArrayList.class);
        // A fresh empty list, never null, when the service gives no answer.
        return list == null ? new ArrayList<Bundle>() : list;
    }

    /** User properties whose names start with the prefix. */
    @SuppressWarnings("deprecation")
    public Map<String, Object> a(String origin, String namePrefix, boolean includeInternal) {
        BundleCallback callback = new BundleCallback();
        queue(new GetUserPropertiesTask(this, origin, namePrefix, includeInternal, callback));
        // The answer is copied into a new map; it is empty, not null, when no answer comes within
        // the timeout.
        Bundle answer = callback.getResult(TIMEOUT_MS);
        Map<String, Object> map = new HashMap<>();
        if (answer != null) {
            for (String key : answer.keySet()) {
                map.put(key, answer.get(key));
            }
        }
        return map;
    }

    public void a(Activity activity, String screenName, String screenClass) {
        queue(new SetCurrentScreenTask(this, activity, screenName, screenClass));
    }

    /** Sets a conditional user property (keys name, value, origin, ...). */
    public void a(Bundle property) {
        queue(new SetConditionalUserPropertyTask(this, property));
    }

    /** Begins the exposure of an ad unit. */
    public void a(String adUnitId) {
        queue(new AdUnitExposureTask(this, adUnitId, true));
    }

    /** Ends the exposure of an ad unit. */
    public void b(String adUnitId) {
        queue(new AdUnitExposureTask(this, adUnitId, false));
    }

    /** Logs an event. */
    public void a(String origin, String name, Bundle params) {
        queue(new LogEventTask(this, null, origin, name, params, true, true));
    }

    /** Sets a user property; a null value removes it. */
    public void a(String origin, String name, Object value) {
        queue(new SetUserPropertyTask(this, origin, name, value, true));
    }

    /** Performs an action; with withResult waits for the service's answer, else returns null. */
    public Bundle a(Bundle action, boolean withResult) {
        BundleCallback callback = new BundleCallback();
        queue(new PerformActionTask(this, action, callback));
        // The action is queued either way; withResult only decides whether the caller waits.
        return withResult ? callback.getResult(TIMEOUT_MS) : null;
    }

    /** Clears a conditional user property, logging clearEventName if given. */
    public void b(String name, String clearEventName, Bundle clearEventParams) {
        queue(new ClearConditionalUserPropertyTask(this, name, clearEventName, clearEventParams));
    }

    /** Most user properties an origin may set; the documented 25 when the service gives none. */
    public int c(String origin) {
        BundleCallback callback = new BundleCallback();
        Integer max = queueAndWait(new GetMaxUserPropertiesTask(this, origin, callback), callback,
                Integer.class);
        return max == null ? 25 : max;
    }

    /**
     * One queued call: timestamp is when it was made, reportsFailure whether its failure is reported
     * through LogHealthDataTask (false for that task itself, so a failing report does not loop).
     */
    abstract class Task {
        /**
         * Taken on the caller's thread when the call is made, not when the task later runs.
         */
        final long timestamp;
        final boolean reportsFailure;

        Task() {
            // Tasks report their failures unless they opt out.
            this(true);
        }

        Task(boolean reportFailure) {
            this.timestamp = System.currentTimeMillis();
            this.reportsFailure = reportFailure;
        }

        /** Called when run() failed. */
        protected void onFailure() {
        }

        abstract void run() throws RemoteException;
    }
}
