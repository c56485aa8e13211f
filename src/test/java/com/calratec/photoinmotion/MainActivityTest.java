/*
 * Robolectric tests of the editor with native graphics. Each test sets the tutorial flag in
 * preferences, starts MainActivity, and usually feeds it a generated photo through the picker
 * result. Tools are then driven by clicks and by synthetic touches mapped from photo to view
 * coordinates. Checks cover markers, mask pixels, preview frames, saved project data and which
 * activity starts next.
 */
package com.calratec.photoinmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calratec.photoinmotion.data.ProjectManager;
import com.calratec.photoinmotion.mask.MarkerManager;
import com.calratec.photoinmotion.mask.MaskToolController;
import com.calratec.photoinmotion.model.Photo;
import com.calratec.photoinmotion.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * Set by open(); the source pixels that preview frames are compared against.
     */
    private Bitmap photo;

    private Intent start(boolean tutorialSeen) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_file_key), 0).edit()
                .putBoolean("visualizouTutorial", tutorialSeen).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns the first intent the editor launched on startup: the tutorial or the photo
        // picker.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens a 200x200 photo whose red grows with x and green with y. */
    private void open() throws Exception {
        Intent pick = start(true);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        int[] px = new int[200 * 200];
        for (int i = 0; i < px.length; i++) {
            // i % 200 is the column and i / 200 the row, so pixel (x, y) has red x and green y;
            // for example (60, 150) is rgb(60, 150, 128), so a texture that moved shows up as a
            // changed pixel.
            px[i] = Color.rgb(i % 200, i / 200, 128);
        }
        photo = Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888);
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the temp file's URI; idling the looper lets the editor finish
        // loading the image.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a tool and drags on the photo between two photo points. */
    private void drag(int tool, float x0, float y0, float x1, float y1) {
        activity.findViewById(tool).performClick();
        ImageView image = (ImageView) activity.findViewById(R.id.imagem);
        float[] p = {x0, y0, x1, y1};
        // Maps photo coordinates through the ImageView's matrix to view coordinates, so the same
        // photo point is hit whatever scaling the view applies.
        image.getImageMatrix().mapPoints(p);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // DOWN uses the start point and MOVE and UP the end point; for example drag(tool, 40,
            // 100, 90, 100) sends DOWN at (40,100), then MOVE and UP at (90,100), at event times
            // 0, 1 and 2 ms.
            int j = i == 0 ? 0 : 2;
            image.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], p[j], p[j + 1], 0));
        }
    }

    private List<Photo> markers() {
        // Read from MarkerManager on every call, so it reflects the latest additions and
        // deletions.
        return MarkerManager.getInstance().getMarkers();
    }

    @Test
    public void arrowsAnchorSaveSelectAndDelete() throws Exception {
        open();
        drag(R.id.btMovimento, 40, 100, 90, 100);
        drag(R.id.btMovimento, 40, 150, 90, 150);
        // A zero-length drag with the stabilize tool places one anchor, the third marker.
        drag(R.id.btEstabilizar, 160, 40, 160, 40);
        assertEquals(3, markers().size());

        // preview speed dragged to 8 s: the project keeps it and SaveActivity opens at it
        activity.findViewById(R.id.btPreview).performClick();
        SeekBar speed = (SeekBar) activity.findViewById(R.id.seekTempoVelocidade);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(speed).getOnSeekBarChangeListener();
        // The tracking callbacks are invoked by hand because setProgress alone does not call them.
        listener.onStartTrackingTouch(speed);
        speed.setProgress(2000);
        listener.onStopTrackingTouch(speed);
        activity.findViewById(R.id.btSalvarProjeto).performClick();
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        // The project is reloaded from ProjectManager by the id carried in the intent, so the
        // checks apply to what was saved.
        Project project = ProjectManager.getInstance(activity)
                .load(((Project) save.getParcelableExtra(SaveActivity.PROJECT_KEY)).getId());
        assertEquals(3, project.getMarkers().size());
        assertEquals(8000, project.getDuration());
        SaveActivity saving = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        assertEquals("8 " + saving.getString(R.string.salvar_tempo_segundos),
                ((TextView) saving.findViewById(R.id.txTempoSave)).getText().toString());

        // a select drag from beside a marker that ends on empty space selects nothing
        drag(R.id.btSelect, 50, 100, 50, 40);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btDelete).getVisibility());
        // This box from (20,80) to (110,170) covers both arrows but not the anchor at (160,40), so
        // deleting leaves only the anchor.
        drag(R.id.btSelect, 20, 80, 110, 170);
        activity.findViewById(R.id.btDelete).performClick();
        assertEquals(1, markers().size());
        assertTrue(markers().get(0).isLocked());
    }

    @Test
    public void sequenceLaysRowOfArrows() throws Exception {
        open();
        // The width is read from the controller, so the expected positions follow whatever
        // sequence width it uses.
        int w = MaskToolController.getInstance(activity).getSequenceWidth();
        // A drag two widths long lays two arrows, and the second starts one width along, at x = 10
        // + w.
        drag(R.id.btMovSequence, 10, 100, 10 + 2 * w, 100);
        assertEquals(2, markers().size());
        assertEquals(10 + w, markers().get(1).getX(), 0.5);
    }

    @Test
    public void maskHoldsStillWhileArrowsMoveInPreview() throws Exception {
        open();
        drag(R.id.btMovimento, 40, 60, 120, 60);
        assertNull(MaskToolController.getMaskBitmap());
        drag(R.id.btMask, 60, 150, 60, 150);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iconePincel).getVisibility());
        // Full alpha at (60,150) shows the tapped point was painted into the mask.
        assertEquals(255, Color.alpha(MaskToolController.getMaskBitmap().getPixel(60, 150)));

        activity.findViewById(R.id.btPreview).performClick();
        // 1.5 s of looper time lets the preview animation move the arrow's texture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Bitmap frame = activity.previewFrame;
        // (60,60) lies on the arrow from (40,60) to (120,60) and must change, while the masked
        // (60,150) keeps its source pixel.
        assertNotEquals(photo.getPixel(60, 60), frame.getPixel(60, 60));
        assertEquals(photo.getPixel(60, 150), frame.getPixel(60, 150));

        // erasing takes the mask away again
        drag(R.id.btApagarMascara, 60, 150, 60, 150);
        assertEquals(0, Color.alpha(MaskToolController.getMaskBitmap().getPixel(60, 150)));
    }

    @Test
    public void firstRunShowsTutorialThenAsksForPhoto() {
        Intent tutorial = start(false);
        assertEquals(TutorialSlideActivity.class.getName(), tutorial.getComponent().getClassName());
        // Cancelling the tutorial still leads on to the photo picker.
        shadowOf(activity).receiveResult(tutorial, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelledPickerLeavesEditor() {
        Intent pick = start(true);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedEditorKeepsTheChosenToolHighlighted() {
        start(true);
        activity.findViewById(R.id.btMask).performClick();
        // The second start builds a new activity, so the highlight must come from state kept
        // outside the first instance.
        start(true);
        assertEquals(R.drawable.rounderbutton_border_selected,
                shadowOf(activity.findViewById(R.id.btMask).getBackground()).getCreatedFromResId());
    }
}
