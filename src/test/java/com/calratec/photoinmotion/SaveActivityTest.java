/*
 * Drives SaveActivity under Robolectric with native graphics, checking that the save button
 * exports a video and then opens a share chooser, and that the duration and resolution seek bars
 * react to input. Each test calls start(), which builds and saves a small project once and hands
 * it to a freshly set-up activity through the PROJECT_KEY extra. The export test then idles the
 * main looper until the activity starts another activity, so it depends on the export finishing
 * within its two-minute limit.
 */
package com.calratec.photoinmotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calratec.photoinmotion.data.ProjectManager;
import com.calratec.photoinmotion.mask.AppUtils;
import com.calratec.photoinmotion.model.Photo;
import com.calratec.photoinmotion.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    /**
     * Null at the start of each test method; the first start() call fills it and later calls reuse
     * it, so both passes of the export loop write to the same project name and video file.
     */
    private Project project;

    /** A 700x500 photo project with two arrows, at the default 6 s and 600 px. */
    private SaveActivity start() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Only the first call creates the photo, adds the markers and saves, so a second activity
        // in the same test sees the identical project.
        if (project == null) {
            Bitmap photo = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xff336699);
            ProjectManager pm = ProjectManager.getInstance(ctx);
            project = pm.create(photo);
            project.getMarkers().add(new Photo(100, 250, 200, 250));
            project.getMarkers().add(new Photo(500, 100, 450, 300));
            // Saved through the same ProjectManager that created it, before any activity is built
            // from it.
            project.save(pm);
        }
        // The project travels as an intent extra, so its type has to be one that putExtra accepts,
        // parcelable or serialisable.
        Intent intent = new Intent(ctx, SaveActivity.class).putExtra(SaveActivity.PROJECT_KEY, project);
        // setup() takes the activity through create, start and resume, so its views exist and
        // their listeners are attached before the test touches them.
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    /**
     * Returns the current text of the TextView with this id as a plain String, for comparing with
     * resource strings.
     */
    private String text(SaveActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void savesThenSharesOnlineAndOffline() throws Exception {
        // Runs the same flow twice, first with the default network and then with no active
        // network, so sharing is checked both with and without connectivity.
        for (boolean online : new boolean[]{true, false}) {
            SaveActivity a = start();
            if (!online) {
                // With no active network info, the connectivity service reports no network to this
                // activity.
                shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            // The expected output is the videos folder plus the project name and .mp4; deleting it
            // first means the later length check proves this pass wrote the file.
            File video = new File(AppUtils.getStorageDir(a.getString(R.string.videos_folder)), project.getName() + ".mp4");
            video.delete();
            a.findViewById(R.id.btSalvar).performClick();
            // The retained instance read after the first click is taken as the running export; a
            // second click must leave the very same object, so a double tap does not start a
            // second export.
            Object running = a.onRetainCustomNonConfigurationInstance();
            a.findViewById(R.id.btSalvar).performClick();
            assertSame(running, a.onRetainCustomNonConfigurationInstance());
            // Polls every 10 ms for up to 120 s, idling the main looper each time so that
            // callbacks posted from the background export are delivered; the loop stops as soon as
            // an activity start is recorded.
            long end = System.currentTimeMillis() + 120_000;
            while (shadowOf(a).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());
            assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // A non-empty file shows the video was actually written, not only that the chooser
            // opened.
            assertTrue(video.length() > 0);
        }
    }

    @Test
    public void durationBarRefusesFiveSeconds() {
        SaveActivity a = start();
        // The default duration is 6 s, so the label reads "6 " followed by the seconds suffix.
        String six = "6 " + a.getString(R.string.salvar_tempo_segundos);
        assertEquals(six, text(a, R.id.txTempoSave));
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekTempoSave);
        // Setting 5000 is refused: the minimum-duration toast appears, the bar reads 4000
        // afterwards and the label still shows 6 seconds.
        bar.setProgress(5000);
        assertEquals(a.getString(R.string.save_msg_duracao_minima), ShadowToast.getTextOfLatestToast());
        assertEquals(4000, bar.getProgress());
        assertEquals(six, text(a, R.id.txTempoSave));
    }

    @Test
    public void resolutionRoundsToEvenAndHighlightsIdealSize() {
        SaveActivity a = start();
        SeekBar res = (SeekBar) a.findViewById(R.id.seekResolucaoSave);
        TextView ideal = (TextView) a.findViewById(R.id.txTamanhoIdeal);
        // Progress 1 must give a label beginning with 602, so odd steps still land on an even
        // size.
        res.setProgress(1);
        assertTrue(text(a, R.id.txResolucaoSave).startsWith("602"));
        // At progress 100 the ideal-size label takes the standard blue, and at 102 it turns to the
        // disabled grey.
        res.setProgress(100);
        assertEquals(ContextCompat.getColor(a, R.color.colorAzulPadrao), ideal.getCurrentTextColor());
        res.setProgress(102);
        assertEquals(ContextCompat.getColor(a, R.color.corTextoCinzaDesativado), ideal.getCurrentTextColor());
    }
}
