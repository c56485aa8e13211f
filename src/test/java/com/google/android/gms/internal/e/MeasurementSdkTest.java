/*
 * Builds a fresh instance of a through sdk() for each test and checks that values passed in
 * through its calls come back out: a logged event reaches the service's list, user properties and
 * conditional properties read back, and the current screen reads back. Parcel round-tripping of im
 * is checked on its own. The last test puts a proxy that always throws RemoteException in place of
 * the service and checks that a read answers null and that the failure reaches logHealthData.
 */
package com.google.android.gms.internal.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.a.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeasurementSdkTest {

    /**
     * Every call uses the application context, the same app string and id, and null for the last
     * two arguments.
     */
    private static a sdk() {
        return a.a(RuntimeEnvironment.getApplication(), "app", "1:42:android:ab", null, null);
    }

    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    @Test
    public void logEventReachesService() {
        a sdk = sdk();
        sdk.a("app", "photo_saved", bundle("format", "mp4"));
        sdk.e(); // waits, so the queued event has run
        // The test takes the latest entry of the service's event list, which must hold the event
        // name under "name" and the parameters as a nested bundle under "params".
        List<Bundle> events = ((MeasurementServiceStandIn) b.a(null, null, null, null, null).service).events;
        Bundle last = events.get(events.size() - 1);
        assertEquals("photo_saved", last.getString("name"));
        assertEquals("mp4", last.getBundle("params").getString("format"));
    }

    @Test
    public void userPropertyIsReadBack() {
        a sdk = sdk();
        sdk.a("app", "fav_tool", "mask");
        // The map returned for the query that includes "fav_" must map fav_tool to mask.
        assertEquals("mask", sdk.a(null, "fav_", false).get("fav_tool"));
    }

    @Test
    public void conditionalUserPropertyRoundTrips() {
        a sdk = sdk();
        Bundle property = bundle("name", "tier");
        property.putString("origin", "app");
        property.putString("value", "gold");
        sdk.a(property);
        // Searching with "ti", the start of "tier", must find exactly that one property with value
        // gold, and after the sdk.b call for "tier" the same search must come back empty.
        List<Bundle> found = sdk.a("app", "ti");
        assertEquals(1, found.size());
        assertEquals("gold", found.get(0).getString("value"));
        sdk.b("tier", null, null);
        assertTrue(sdk.a("app", "ti").isEmpty());
    }

    @Test
    public void currentScreenIsReadBack() {
        a sdk = sdk();
        sdk.a(Robolectric.buildActivity(Activity.class).get(), "Editor", "EditorScreen");
        assertEquals("Editor", sdk.a());
        assertEquals("EditorScreen", sdk.b());
    }

    @Test
    public void eventIdsAreDistinct() {
        a sdk = sdk();
        // Two calls in a row must return different values.
        assertNotEquals(sdk.e(), sdk.e());
    }

    @Test
    public void initParamsSurviveParcel() {
        im sent = new im(1L, 2L, true, "app", "1:42:android:ab", null, bundle("k", "v"));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before the object
        // is read back.
        parcel.setDataPosition(0);
        im got = im.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1L, got.a);
        assertEquals(2L, got.b);
        assertTrue(got.c_3);
        assertEquals("app", got.d);
        assertEquals("1:42:android:ab", got.e);
        assertNull(got.f);
        assertEquals("v", got.g.getString("k"));
    }

    @Test
    public void failingServiceAnswersNullAndIsReported() throws Exception {
        a sdk = sdk();
        b core = b.a(null, null, null, null, null);
        CountDownLatch reported = new CountDownLatch(1);
        // The original service is restored in the finally block, so the failing proxy does not
        // outlast this test even when an assertion fails.
        MeasurementService old = core.service;
        core.service = (MeasurementService) Proxy.newProxyInstance(MeasurementService.class.getClassLoader(),
                new Class<?>[]{MeasurementService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("logHealthData")) {
                        reported.countDown();
                    }
                    throw new RemoteException("service down");
                });
        try {
            // The read must answer null instead of throwing, and the report must arrive within 2
            // seconds; the latch lets the test wait for it in case it comes from another thread.
            assertNull(sdk.a());
            assertTrue(reported.await(2, TimeUnit.SECONDS));
        } finally {
            core.service = old;
        }
    }
}
