/*
 * Robolectric tests of the home screen and video gallery. They click PickImageActivity buttons
 * with and without a network and with a loaded interstitial, then check which activity starts
 * next. They also check that the gallery lists only the exported videos and opens the player on
 * the tapped one.
 */
package com.calratec.photoinmotion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.VideoView;

import com.calratec.photoinmotion.mask.AppUtils;
import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest {

    /**
     * Builds a fresh home screen on each call so online and offline runs share no activity; a null
     * active network is how offline is simulated.
     */
    private Intent click(boolean online, int button) {
        PickImageActivity home = Robolectric.setupActivity(PickImageActivity.class);
        if (!online) {
            shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        home.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked on its
        // own.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenEditorAndGalleryOnlineAndOffline() {
        // Both buttons must lead to the same screens whether or not a network is present.
        for (boolean online : new boolean[]{true, false}) {
            assertEquals(MainActivity.class.getName(), click(online, R.id.createpicture).getComponent().getClassName());
            assertEquals(GaleriaActivity.class.getName(), click(online, R.id.mywork).getComponent().getClassName());
        }
    }

    /** A home screen whose interstitial has loaded, its button tapped. */
    private ActivityController<PickImageActivity> clickWithAdLoaded(int button) throws Exception {
        ActivityController<PickImageActivity> home = Robolectric.buildActivity(PickImageActivity.class).setup();
        // The field is private, so reflection puts in an ad that always reports itself loaded,
        // sending the click down the ad path.
        Field ad = PickImageActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(home.get(), new InterstitialAd(home.get(), "") {
            @Override
            public boolean isAdLoaded() {
                return true;
            }
        });
        home.get().findViewById(button).performClick();
        return home;
    }

    @Test
    public void loadedAdIsShownOverTheScreenItLeadsTo() throws Exception {
        for (int button : new int[]{R.id.createpicture, R.id.mywork}) {
            ActivityController<PickImageActivity> home = clickWithAdLoaded(button);
            // With a loaded ad the click starts nothing at once; the next screen starts only after
            // the main looper is advanced 3.5 s.
            assertNull(shadowOf(home.get()).peekNextStartedActivity());
            ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
            assertEquals((button == R.id.mywork ? GaleriaActivity.class : MainActivity.class).getName(),
                    shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        }
        // the wait outlives a home screen that is left, or closed
        clickWithAdLoaded(R.id.createpicture).pause().stop();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // The test passes only if no exception is raised when the delayed step fires after stop
        // and after destroy.
        clickWithAdLoaded(R.id.createpicture).pause().stop().destroy();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void galleryListsExportedVideosAndPlaysTheTappedOne() throws Exception {
        Context context = Robolectric.setupActivity(PickImageActivity.class);
        File folder = AppUtils.getStorageDir(context.getString(R.string.videos_folder));
        // notes.txt tests the filter: only the two .mp4 files should be counted.
        for (String name : new String[]{"a.mp4", "b.mp4", "notes.txt"}) {
            new File(folder, name).createNewFile();
        }
        GaleriaActivity gallery = Robolectric.setupActivity(GaleriaActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.galeria);
        assertEquals(2, grid.getAdapter().getCount());

        // The name is read from the adapter, so the test does not depend on the listing order.
        String name = (String) grid.getAdapter().getItem(1);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        // The player gets the folder and the file name as separate extras, path and itemValue, and
        // joins them with a slash to form the video URI.
        assertEquals(folder.getPath(), play.getStringExtra("path"));
        assertEquals(name, play.getStringExtra("itemValue"));

        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
        VideoView video = player.findViewById(R.id.videoView1);
        assertEquals(folder.getPath() + "/" + name, shadowOf(video).getVideoURIString());
    }
}
