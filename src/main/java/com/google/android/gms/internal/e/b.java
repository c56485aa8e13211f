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
 * thread against the service p; calls that want an answer wait for it through an ib.
 */
public class b {

    /** How long, in ms, a caller waits for an answer. */
    private static final long h = 1000L;
    private static volatile b i;

    ic p;
    private final ExecutorService c = Executors.newSingleThreadExecutor();
    private final String d;
    private final com.google.android.gms.measurement.a.a f;

    private b(Context context, String origin, String appId, String tag, Bundle params) {
        this.d = origin;
        this.f = new com.google.android.gms.measurement.a.a(this);
        this.p = new MeasurementServiceStandIn();
        // Client version, no separately loaded module, data collection on by default.
        final im init = new im(17000L, 0L, true, origin, appId, tag, params);
        final IObjectWrapper wrapped = ObjectWrapper.wrap(context.getApplicationContext());
        a(new a() {
            @Override
            void b() throws RemoteException {
                p.initialize(wrapped, init, a);
            }
        });
    }

    public static b a(Context context, String origin, String appId, String tag, Bundle params) {
        if (i == null) {
            synchronized (b.class) {
                if (i == null) {
                    i = new b(context, origin, appId, tag, params);
                }
            }
        }
        return i;
    }

    public com.google.android.gms.measurement.a.a a() {
        return f;
    }

    /** Queues the task; a failing one answers through its a() and, if it reports, is reported through o. */
    private void a(final a task) {
        c.execute(() -> {
            try {
                task.b();
            } catch (Exception e) {
                task.a();
                if (task.b) {
                    a(new o(this, false, 5, "Error with data collection. Data lost.", e, null, null));
                }
            }
        });
    }

    /** Queues the task and waits for the value it answers. */
    private <T> T a(a task, ib r, Class<T> type) {
        a(task);
        return r.a(h, type);
    }

    /** Current screen name. */
    public String e() {
        ib r = new ib();
        return a(new l(this, r), r, String.class);
    }

    /** Current screen class. */
    public String f() {
        ib r = new ib();
        return a(new m(this, r), r, String.class);
    }

    /** GMP app id. */
    public String c() {
        ib r = new ib();
        return a(new v(this, r), r, String.class);
    }

    /** App instance id, as the service has it cached. */
    public String b() {
        ib r = new ib();
        return a(new j(this, r), r, String.class);
    }

    /** App id origin: the origin this core was made with. */
    public String g() {
        return d;
    }

    /** New event id; a local random one when the service gives none. */
    public long d() {
        ib r = new ib();
        Long id = a(new k(this, r), r, Long.class);
        return id == null ? new Random().nextLong() : id;
    }

    /** Conditional user properties of the origin whose names start with the prefix. */
    @SuppressWarnings("unchecked")
    public List<Bundle> a(String origin, String namePrefix) {
        ib r = new ib();
        List<Bundle> list = a(new w(this, origin, namePrefix, r), r, ArrayList.class);
        return list == null ? new ArrayList<Bundle>() : list;
    }

    /** User properties whose names start with the prefix. */
    @SuppressWarnings("deprecation")
    public Map<String, Object> a(String origin, String namePrefix, boolean includeInternal) {
        ib r = new ib();
        a(new n(this, origin, namePrefix, includeInternal, r));
        Bundle answer = r.b(h);
        Map<String, Object> map = new HashMap<>();
        if (answer != null) {
            for (String key : answer.keySet()) {
                map.put(key, answer.get(key));
            }
        }
        return map;
    }

    public void a(Activity activity, String screenName, String screenClass) {
        a(new x(this, activity, screenName, screenClass));
    }

    /** Sets a conditional user property (keys name, value, origin, ...). */
    public void a(Bundle property) {
        a(new y(this, property));
    }

    /** Begins the exposure of an ad unit. */
    public void a(String adUnitId) {
        a(new aa(this, adUnitId, true));
    }

    /** Ends the exposure of an ad unit. */
    public void b(String adUnitId) {
        a(new aa(this, adUnitId, false));
    }

    /** Logs an event. */
    public void a(String origin, String name, Bundle params) {
        a(new t(this, null, origin, name, params, true, true));
    }

    /** Sets a user property; a null value removes it. */
    public void a(String origin, String name, Object value) {
        a(new u(this, origin, name, value, true));
    }

    /** Performs an action; with withResult waits for the service's answer, else returns null. */
    public Bundle a(Bundle action, boolean withResult) {
        ib r = new ib();
        a(new p(this, action, r));
        return withResult ? r.b(h) : null;
    }

    /** Clears a conditional user property, logging clearEventName if given. */
    public void b(String name, String clearEventName, Bundle clearEventParams) {
        a(new z(this, name, clearEventName, clearEventParams));
    }

    /** Most user properties an origin may set; the documented 25 when the service gives none. */
    public int c(String origin) {
        ib r = new ib();
        Integer max = a(new q(this, origin, r), r, Integer.class);
        return max == null ? 25 : max;
    }

    /**
     * One queued call: a is when it was made, b whether its failure is reported through o (false
     * for o itself, so a failing report does not loop).
     */
    abstract class a {
        final long a;
        final boolean b;

        a() {
            this(true);
        }

        a(boolean reportFailure) {
            this.a = System.currentTimeMillis();
            this.b = reportFailure;
        }

        /** Called when b() failed. */
        protected void a() {
        }

        abstract void b() throws RemoteException;
    }
}
