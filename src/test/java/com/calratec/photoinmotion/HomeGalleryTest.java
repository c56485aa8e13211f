package com.calratec.photoinmotion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.VideoView;

import com.calratec.photoinmotion.mask.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest {

    private Intent click(boolean online, int button) {
        PickImageActivity home = Robolectric.setupActivity(PickImageActivity.class);
        if (!online) {
            shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenEditorAndGalleryOnlineAndOffline() {
        for (boolean online : new boolean[]{true, false}) {
            assertEquals(MainActivity.class.getName(), click(online, R.id.createpicture).getComponent().getClassName());
            assertEquals(GaleriaActivity.class.getName(), click(online, R.id.mywork).getComponent().getClassName());
        }
    }

    @Test
    public void galleryListsExportedVideosAndPlaysTheTappedOne() throws Exception {
        Context context = Robolectric.setupActivity(PickImageActivity.class);
        File folder = AppUtils.getStorageDir(context.getString(R.string.videos_folder));
        for (String name : new String[]{"a.mp4", "b.mp4", "notes.txt"}) {
            new File(folder, name).createNewFile();
        }
        GaleriaActivity gallery = Robolectric.setupActivity(GaleriaActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.galeria);
        assertEquals(2, grid.getAdapter().getCount());

        String name = (String) grid.getAdapter().getItem(1);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(folder.getPath(), play.getStringExtra("path"));
        assertEquals(name, play.getStringExtra("itemValue"));

        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
        VideoView video = player.findViewById(R.id.videoView1);
        assertEquals(folder.getPath() + "/" + name, shadowOf(video).getVideoURIString());
    }
}
