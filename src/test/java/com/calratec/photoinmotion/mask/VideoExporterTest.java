/*
 * Runs VideoExporter on a generated 160x120 project and checks the listener callbacks, the written
 * MP4 and cancellation. The listener writes every callback as text into events, so the order and
 * content of the callbacks is asserted as one string. start() configures and launches the export,
 * and await() idles the main looper until a given event text appears, the task reaches FINISHED,
 * or two minutes pass. The MP4 is read back with JCodec to check track durations, frame size and
 * whether frames change.
 */
package com.calratec.photoinmotion.mask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;

import com.calratec.photoinmotion.data.ProjectManager;
import com.calratec.photoinmotion.model.Photo;
import com.calratec.photoinmotion.model.Project;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoExporterTest {
    /**
     * Shared by the listener and await(); onProgress appends only for frame 1, so many progress
     * calls add a single word.
     */
    private final StringBuilder events = new StringBuilder();

    private VideoExporter start(File out) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] px = new int[160 * 120];
        // Every pixel gets a colour from its index: red i % 160 stays at or below 159, green i /
        // 80 at or below 19199 / 80 = 239, and blue i % 7 * 30 at or below 180, so each channel
        // stays within 0 to 255 and the image is not uniform.
        for (int i = 0; i < px.length; i++) px[i] = Color.rgb(i % 160, i / 80, i % 7 * 30);
        Project project = ProjectManager.getInstance(activity).create(Bitmap.createBitmap(px, 160, 120, Bitmap.Config.ARGB_8888));
        project.getMarkers().add(new Photo(40, 60, 70, 60));
        project.getMarkers().add(new Photo(120, 40, 110, 90));
        VideoExporter e = new VideoExporter(activity, project);
        // The onStart count of 90 frames over 6000 ms means 15 frames per second, and a width of
        // 600 scales the 160x120 photo to 600x450.
        e.setDuration(6000);
        e.setResolution(600);
        e.setIncludeAudio(true);
        e.setListener(new VideoExporter.ExportListener() {
            public void onStart(int totalFrames) { events.append("start ").append(totalFrames); }
            public void onProgress(int frame) { if (frame == 1) events.append(" progress"); }
            public void onSuccess(File video) { events.append(" success ").append(video); }
            public void onError(String message) { events.append(" error"); }
        });
        e.execute(out.getPath(), Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        return e;
    }

    private void await(VideoExporter x, String event) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        // Stops at whichever comes first, so a wait for an event that never appears still ends
        // once the task is done.
        while (events.indexOf(event) < 0 && x.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void exportsSixSecondVideoWithAudio() throws Exception {
        File out = File.createTempFile("vid", ".mp4");
        await(start(out), " success");
        // The whole log must match exactly: start with 90 frames, then progress, then success with
        // the output path, and no error.
        assertEquals("start 90 progress success " + out, events.toString());
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(out));
        // The video track and the first audio track must each last 6 s, within 0.01 s.
        assertEquals(6.0, demuxer.getVideoTrack().getMeta().getTotalDuration(), 0.01);
        assertEquals(6.0, demuxer.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.01);
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(out));
        Picture first = grab.getNativeFrame();
        assertEquals(600, first.getCroppedWidth());
        assertEquals(450, first.getCroppedHeight());
        byte[] luma = first.getPlaneData(0).clone();
        // Frame 45 lies halfway through the 90 frames; its luma must differ from that of frame 0,
        // which shows the picture moves over time.
        assertFalse(Arrays.equals(luma, grab.seekToFramePrecise(45).getNativeFrame().getPlaneData(0)));
    }

    @Test
    public void unwritablePathEndsInError() throws Exception {
        // The directory does not exist, so the export must report start and then error, with no
        // progress and no success.
        await(start(new File("/nonexistent/dir/v.mp4")), " error");
        assertEquals("start 90 error", events.toString());
    }

    @Test
    public void cancelDeletesPartialFileSilently() throws Exception {
        File out = File.createTempFile("vid", ".mp4");
        VideoExporter exporter = start(out);
        await(exporter, " progress");
        // isRunning must be false right after cancel; the following wait on " never" only returns
        // once the task is FINISHED or time runs out, which gives any late callback a chance to
        // show up in the log.
        exporter.cancel();
        assertFalse(exporter.isRunning());
        await(exporter, " never");
        assertEquals("start 90 progress", events.toString());
        // The file made by createTempFile must be gone, and neither success nor error may have
        // been logged.
        assertFalse(out.exists());
    }
}
