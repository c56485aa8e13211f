// Stand-in for the Play services measurement service (a host program, not built here).
package com.google.android.gms.internal.e;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps events, user properties, conditional user properties, the screen and ad exposures in memory
 * and answers from them; single values go under "r".
 */
class MeasurementServiceStandIn extends s implements MeasurementService {

    static final int MAX_USER_PROPERTIES = 25;

    /** Logged events: origin, name, params (Bundle), timestamp. */
    final List<Bundle> events = new ArrayList<>();
    private final List<String> health = new ArrayList<>();
    private final List<Bundle> actions = new ArrayList<>();
    private final Bundle userProperties = new Bundle();
    private final Map<String, Bundle> conditional = new LinkedHashMap<>();
    private final Map<String, Long> exposures = new HashMap<>();
    private im params;
    private boolean enabled = true;
    private String appInstanceId;
    private String screenName;
    private String screenClass;
    private long lastEventId;

    MeasurementServiceStandIn() {
        super("com.google.android.gms.internal.e.ic");
    }

    @SuppressWarnings("unchecked")
    private static void reply(BundleCallback callback, Object value) {
        Bundle answer = new Bundle();
        if (value instanceof Long) {
            answer.putLong("r", (Long) value);
        } else if (value instanceof Integer) {
            answer.putInt("r", (Integer) value);
        } else if (value instanceof ArrayList) {
            answer.putParcelableArrayList("r", (ArrayList<Bundle>) value);
        } else {
            answer.putString("r", (String) value);
        }
        callback.onResult(answer);
    }

    @Override
    public void initialize(IObjectWrapper context, im params, long timestamp) {
        this.params = params;
        this.enabled = params.c_3;
        // A fresh random id is made on every initialize, so it changes with each run; the real
        // service keeps one app instance id for an install until it is reset.
        this.appInstanceId = UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void logEvent(String origin, String name, Bundle params, boolean isInternal, boolean requiresConsent,
                         long timestamp) {
        if (!enabled) {
            return;
        }
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        event.putLong("timestamp", timestamp);
        // Logged events are never sent anywhere from here, unlike the real service, which uploads
        // them to Google Analytics.
        events.add(event);
    }

    @Override
    public void setUserProperty(String origin, String name, IObjectWrapper value, boolean enabled, long timestamp) {
        Object v = ObjectWrapper.unwrap(value);
        if (v == null) {
            userProperties.remove(name);
        } else if (userProperties.containsKey(name) || userProperties.size() < MAX_USER_PROPERTIES) {
            if (v instanceof Double || v instanceof Float) {
                userProperties.putDouble(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                userProperties.putLong(name, ((Number) v).longValue());
            } else {
                userProperties.putString(name, v.toString());
            }
        }
    }

    @Override
    public void getUserProperties(String origin, String namePrefix, boolean includeInternal, BundleCallback callback) {
        Bundle answer = new Bundle(userProperties);
        for (String name : userProperties.keySet()) {
            if ((namePrefix != null && !name.startsWith(namePrefix)) || (!includeInternal && name.startsWith("_"))) {
                answer.remove(name);
            }
        }
        callback.onResult(answer);
    }

    @Override
    public void setConditionalUserProperty(Bundle property, long timestamp) {
        Bundle copy = new Bundle(property);
        copy.putLong("creation_timestamp", timestamp);
        conditional.put(property.getString("name"), copy);
    }

    @Override
    public void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        Bundle removed = conditional.remove(name);
        if (removed != null && clearEventName != null) {
            logEvent(removed.getString("origin"), clearEventName, clearEventParams, false, true,
                    System.currentTimeMillis());
        }
    }

    @Override
    public void getConditionalUserProperties(String origin, String namePrefix, BundleCallback callback) {
        ArrayList<Bundle> list = new ArrayList<>();
        for (Bundle property : conditional.values()) {
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (namePrefix == null || property.getString("name").startsWith(namePrefix))) {
                list.add(new Bundle(property));
            }
        }
        reply(callback, list);
    }

    @Override
    public void setCurrentScreen(IObjectWrapper activity, String screenName, String screenClass, long timestamp) {
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    public void getCurrentScreenName(BundleCallback callback) {
        reply(callback, screenName);
    }

    @Override
    public void getCurrentScreenClass(BundleCallback callback) {
        reply(callback, screenClass);
    }

    @Override
    public void getCachedAppInstanceId(BundleCallback callback) {
        reply(callback, appInstanceId);
    }

    @Override
    public void getGmpAppId(BundleCallback callback) {
        reply(callback, params.e);
    }

    @Override
    public void generateEventId(BundleCallback callback) {
        reply(callback, ++lastEventId);
    }

    @Override
    public void getMaxUserProperties(String origin, BundleCallback callback) {
        reply(callback, MAX_USER_PROPERTIES);
    }

    @Override
    public void performAction(Bundle action, BundleCallback callback, long timestamp) {
        actions.add(action);
        // The answer echoes the action with its place in the list of handled ones.
        Bundle answer = new Bundle(action);
        answer.putInt("action_index", actions.size() - 1);
        callback.onResult(answer);
    }

    @Override
    public void beginAdUnitExposure(String adUnitId, long timestamp) {
        exposures.put(adUnitId, timestamp);
    }

    @Override
    public void endAdUnitExposure(String adUnitId, long timestamp) {
        Long start = exposures.remove(adUnitId);
        if (start != null) {
            Bundle exposure = new Bundle();
            exposure.putString("ad_unit_id", adUnitId);
            exposure.putLong("exposure_time", timestamp - start);
            logEvent(params.d, "ad_exposure", exposure, true, true, timestamp);
        }
    }

    @Override
    public void setDataCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void logHealthData(int severity, String message, IObjectWrapper arg1, IObjectWrapper arg2,
                              IObjectWrapper arg3) {
        health.add(message);
    }
}
