/*
 * Runs the photo editor. On create it shows the tutorial once and then asks for a photo; the
 * picked image is decoded, shrunk and opened as a new project, and MarkerManager edits that
 * project's marker list directly. Each touch on the image is mapped from view pixels to photo
 * pixels and handled by the controller's current mode: it can add arrows or anchors, select
 * markers, show the lens or paint the mask, and after most modes refresh redraws a copy of the
 * photo. Showing the preview builds a Tessellation and a masked still image, then a self-reposting
 * Runnable renders one frame every FRAME_MS until the preview is hidden or the activity is
 * destroyed.
 */
package com.calratec.photoinmotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calratec.photoinmotion.data.ProjectManager;
import com.calratec.photoinmotion.mask.MarkerManager;
import com.calratec.photoinmotion.mask.MaskToolController;
import com.calratec.photoinmotion.model.Photo;
import com.calratec.photoinmotion.model.Project;
import com.calratec.photoinmotion.tiling.Tessellation;
import com.calratec.photoinmotion.views.LupaImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor: opens a picked photo as a new project, places arrows, anchors and a mask on it with
 * the tools of MaskToolController, previews the animation and hands the project to SaveActivity.
 */
public class MainActivity extends AppCompatActivity implements MaskToolController.ToolListener,
        View.OnClickListener, View.OnTouchListener {

    /**
     * The request codes tell results apart in onActivityResult. FRAME_MS is the gap between
     * preview frames: 40 ms is about 25 frames per second.
     */
    private static final int PICK_PHOTO = 1, TUTORIAL = 2, FRAME_MS = 40;
    // MaskToolController's mode numbers
    private static final int MOV = 1, STABILIZE = 2, MASK = 3, SELECT = 4, SEQUENCE = 5,
            ERASE_MASK = 6, ZOOM = 7;

    /**
     * Runs from a field initializer, before onCreate. ProjectManager only stores the context here
     * and uses it later, when files are read or written.
     */
    private final ProjectManager projectManager = ProjectManager.getInstance(this);
    /**
     * Posts to the main looper, so the frame Runnable can set the ImageView's bitmap directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaskToolController controller;
    private ImageView image, brushIcon;
    private LupaImageView lens;
    private Project project;
    /**
     * photo is the project's bitmap at editing size. screen is the last composed display copy,
     * which the lens also uses. still is the photo cut to the mask's shape.
     */
    private Bitmap photo, screen, still;
    /** Arrows of the drag in progress, added to the markers when the finger lifts. */
    private List<Photo> pending = new ArrayList<>();
    /**
     * Photo coordinates of the last ACTION_DOWN. They are the origin of the dragged arrows and one
     * corner of the selection rectangle.
     */
    private float downX, downY;
    /**
     * Length of one animation cycle in ms. open and the duration slider replace it; it must stay
     * above zero for the modulo in frame.
     */
    private int delay = 10000;
    private Tessellation tessellation;
    private long previewStart;
    Bitmap previewFrame;

    /**
     * Reposts itself after each frame. Only removeCallbacks in onPreviewHidden or onDestroy stops
     * it.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Progress runs 0..1 once per delay ms, then starts over.
            float t = ((SystemClock.uptimeMillis() - previewStart) % delay) / (float) delay;
            // With delay 10000, a tick 12500 ms after previewStart gives 2500 / 10000 = 0.25, so
            // every marker is drawn a quarter of the way along its path.
            for (Photo marker : MarkerManager.getInstance().getMarkers()) {
                marker.moveAlong(t);
            }
            // Each tick renders a new bitmap from the tessellation with the markers at their moved
            // places.
            Bitmap f = tessellation.render(Bitmap.Config.ARGB_8888);
            // The masked parts of the photo are drawn over the frame, so they stay still.
            if (still != null) {
                new Canvas(f).drawBitmap(still, 0, 0, null);
            }
            previewFrame = f;
            image.setImageBitmap(f);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        image = (ImageView) findViewById(R.id.imagem);
        brushIcon = (ImageView) findViewById(R.id.iconePincel);
        lens = (LupaImageView) findViewById(R.id.lupa);
        image.setOnTouchListener(this);
        findViewById(R.id.btSalvarProjeto).setOnClickListener(this);
        findViewById(R.id.btPreview).setOnClickListener(this);
        // The controller is a shared instance bound to this activity; its tool callbacks arrive in
        // the listener methods below.
        controller = MaskToolController.getInstance(this);
        controller.setToolListener(this);

        // The photo is asked for after the tutorial on the first run.
        if (getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getBoolean("visualizouTutorial", false)) {
            pickPhoto();
        } else {
            // The tutorial's result code is not checked. Any return from it leads to the photo
            // picker.
            startActivityForResult(new Intent(this, TutorialSlideActivity.class), TUTORIAL);
        }
    }

    private void pickPhoto() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TUTORIAL) {
            pickPhoto();
        } else if (requestCode == PICK_PHOTO) {
            Bitmap b = null;
            // If the picker is cancelled or gives no Uri, b stays null and the activity finishes.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                b = decode(data.getData());
            }
            // Nothing can be edited without a photo.
            if (b == null) {
                finish();
            } else {
                open(b);
            }
        }
    }

    /**
     * Returns null when the stream can't be opened or read. A stream that doesn't decode also
     * gives null, because b is null and f stays 1.
     */
    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            // Videos are at most MAX_RESOLUTION px on the longer side, so larger photos are
            // scaled down to it.
            float f = b == null ? 1 : SaveActivity.MAX_RESOLUTION
                    / (float) Math.max(b.getWidth(), b.getHeight());
            // For a 4000x3000 photo and a limit L, f = L / 4000, which gives L by 0.75 L. Photos
            // already within the limit are returned unscaled.
            return f < 1 ? Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * f),
                    Math.round(b.getHeight() * f), true) : b;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void open(Bitmap b) {
        // create writes the project's folder, fields and photo straight away, so the project
        // exists on disk before any edit.
        project = projectManager.create(b);
        photo = project.getBitmap();
        // MarkerManager gets the project's own marker list, so markers added or removed here are
        // the project's markers.
        MarkerManager.getInstance().reset(photo.getWidth(), photo.getHeight(), project.getMarkers());
        controller.setMaskBitmap(project.getMask());
        controller.setEnabled(true);
        // The saved duration becomes the preview cycle and is also given to the controller.
        delay = project.getDuration();
        controller.setDelay(delay);
        refresh();
    }

    /** Shows the photo with the markers, the drag in progress and the tool overlay. */
    private void refresh() {
        // There is nothing to draw until a photo is open, although tool callbacks can arrive
        // before then.
        if (photo == null) {
            return;
        }
        float s = scale();
        // Drawing happens on a mutable copy, so the project's photo is never drawn on.
        screen = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(screen);
        // A copied list with the drag in progress appended draws the uncommitted arrows with the
        // rest, without adding them to MarkerManager.
        List<Photo> markers = new ArrayList<>(MarkerManager.getInstance().getMarkers());
        markers.addAll(pending);
        // All paths are drawn first and all handles in a second pass, so every handle sits above
        // every path.
        for (Photo marker : markers) {
            marker.drawPath(c, 255, s);
        }
        for (Photo marker : markers) {
            marker.drawHandles(c, 255, s);
        }
        controller.drawOverlay(screen, s);
        image.setImageBitmap(screen);
    }

    /** Displayed size over photo size; 1 while the view is not laid out. */
    private float scale() {
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void onClick(View v) {
        // Until a project is open, both buttons do nothing.
        if (project == null) {
            return;
        }
        if (v.getId() == R.id.btPreview) {
            if (controller.isPreviewVisible()) {
                controller.hidePreview();
            } else {
                controller.showPreview();
            }
        } else {
            // Only two buttons are registered, so any other click is the save button. The preview
            // is stopped and the controller's mask is copied into the project before it is saved
            // and passed to SaveActivity.
            controller.hidePreview();
            project.setMask(MaskToolController.getMaskBitmap());
            project.save(projectManager);
            startActivity(new Intent(this, SaveActivity.class).putExtra(SaveActivity.PROJECT_KEY, project));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Returns false while the preview runs or before a photo is open, so the view does not
        // take the gesture.
        if (photo == null || controller.isPreviewVisible()) {
            return false;
        }
        // View coordinates to photo coordinates
        float[] p = {e.getX(), e.getY()};
        // The inverse of the image matrix maps view pixels to photo pixels. With scale 0.5 and
        // translation 20, a touch at x = 120 maps to (120 - 20) / 0.5 = 200.
        Matrix inverse = new Matrix();
        image.getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        float x = p[0], y = p[1], s = scale();
        int action = e.getActionMasked();
        // Only ACTION_UP counts as lifting. ACTION_CANCEL commits no arrows and adds no anchor.
        boolean up = action == MotionEvent.ACTION_UP;
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        }
        switch (controller.getMode()) {
            case MOV:
            case SEQUENCE:
                // The arrows are rebuilt from the down point on every event, so they follow the
                // finger. On up they are added to the markers and the pending list is emptied.
                pending = drag(controller.getMode() == SEQUENCE, x, y);
                if (up) {
                    for (Photo arrow : pending) {
                        MarkerManager.getInstance().add(arrow);
                    }
                    pending = new ArrayList<>();
                }
                break;
            case STABILIZE:
                if (up) {
                    // One anchor (a one-point Photo) is added where the finger lifts.
                    MarkerManager.getInstance().add(new Photo(x, y));
                }
                break;
            case SELECT:
                // The selection runs from the down point to the current point. Each corner is a
                // zero-length Photo.
                controller.setSelection(new Photo(downX, downY, downX, downY), new Photo(x, y, x, y));
                if (up) {
                    controller.setRectVisible(false);
                    controller.setDeleteVisible(false);
                    // After lifting, the delete button appears if at least one marker is selected.
                    for (Photo marker : MarkerManager.getInstance().getMarkers()) {
                        if (marker.isSelected()) {
                            controller.setDeleteVisible(true);
                        }
                    }
                }
                break;
            case ZOOM:
                if (action == MotionEvent.ACTION_DOWN) {
                    // The lens shows the screen bitmap composed before the touch. The ZOOM case
                    // returns before refresh, so the image is not redrawn.
                    lens.setZoomedImage(screen, s);
                    lens.setVisibility(View.VISIBLE);
                }
                lens.updateLens(x, y);
                if (up) {
                    lens.setVisibility(View.INVISIBLE);
                }
                return true;
            case MASK:
            case ERASE_MASK:
                // The brush size icon is hidden as soon as painting starts.
                brushIcon.setVisibility(View.INVISIBLE);
                // paintAt paints the mask, eraseAt takes it away.
                if (controller.getMode() == MASK) {
                    controller.paintAt(x, y, s);
                } else {
                    controller.eraseAt(x, y, s);
                }
                // The brush circle shows while the finger is down and hides on lift.
                controller.setCircleVisible(!up);
                break;
            default:
                // Other modes do not take the touch.
                return false;
        }
        refresh();
        return true;
    }

    /** One arrow from the down point, or a row of arrows about sequenceWidth long each. */
    private List<Photo> drag(boolean sequence, float x, float y) {
        List<Photo> arrows = new ArrayList<>();
        double length = Math.hypot(x - downX, y - downY);
        // A zero-length drag, such as the down event itself, gives no arrows, so no zero-length
        // arrow is ever added.
        if (length == 0) {
            return arrows;
        }
        // With length 250 and sequence width 100, round(2.5) = 3 arrows of about 83.3 each. Length
        // 30 rounds to 0, which Math.max lifts to 1 arrow.
        int n = sequence ? (int) Math.max(1, Math.round(length / controller.getSequenceWidth())) : 1;
        float dx = (x - downX) / n, dy = (y - downY) / n;
        for (int i = 0; i < n; i++) {
            // Arrow i runs from fraction i/n to (i+1)/n of the drag, so each arrow starts where
            // the one before it ends.
            arrows.add(new Photo(downX + i * dx, downY + i * dy, downX + (i + 1) * dx, downY + (i + 1) * dy));
        }
        return arrows;
    }

    private void toolSelected() {
        // Switching tools clears the lens, brush icon, circle and rectangle, then redraws.
        lens.setVisibility(View.INVISIBLE);
        brushIcon.setVisibility(View.INVISIBLE);
        controller.setCircleVisible(false);
        controller.setRectVisible(false);
        refresh();
    }

    private void showIcon(Bitmap icon) {
        brushIcon.setImageBitmap(icon);
        brushIcon.setVisibility(icon == null ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPreviewShown() {
        // The tessellation is rebuilt each time the preview opens, so it includes every edit made
        // since the last preview.
        tessellation = new Tessellation(photo);
        for (Photo marker : MarkerManager.getInstance().getMarkers()) {
            tessellation.addPhoto(marker);
        }
        // The photo where the mask is opaque, drawn over every frame.
        Bitmap mask = MaskToolController.getMaskBitmap();
        still = null;
        if (mask != null) {
            // Drawing the photo with SRC_IN onto a copy of the mask keeps the photo's pixels only
            // where the mask has alpha.
            still = mask.copy(Bitmap.Config.ARGB_8888, true);
            Paint in = new Paint();
            in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            new Canvas(still).drawBitmap(photo, 0, 0, in);
        }
        // The start time is reset here, so each preview begins at t = 0.
        previewStart = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    @Override
    public void onPreviewHidden() {
        handler.removeCallbacks(frame);
        for (Photo marker : MarkerManager.getInstance().getMarkers()) {
            // Moving every marker back to 0 shows the markers at their start places again for
            // editing.
            marker.moveAlong(0);
        }
        refresh();
    }

    @Override
    public void onSequenceWidthChanged(int size, Bitmap icon) {
        // A null icon hides the brush icon.
        showIcon(icon);
    }

    @Override
    public void onBrushSizeChanged(int size, Bitmap icon) {
        showIcon(icon);
    }

    @Override
    public void onStabilizeSelected() {
        toolSelected();
    }

    @Override
    public void onSelectionToolSelected() {
        toolSelected();
    }

    @Override
    public void onZoomSelected() {
        toolSelected();
    }

    @Override
    public void onMovementSelected() {
        toolSelected();
    }

    @Override
    public void onSequenceSelected() {
        toolSelected();
    }

    @Override
    public void onMaskSelected() {
        toolSelected();
    }

    @Override
    public void onEraseMaskSelected() {
        toolSelected();
    }

    @Override
    public void onDeleteConfirmed() {
        // The selected markers are removed from the project's list, then the selection is hidden
        // and the image redrawn.
        MarkerManager.getInstance().removeSelected();
        controller.hideSelection();
        refresh();
    }

    @Override
    public void onDelayChanging(int delay) {
        // While the slider moves, only the preview speed changes. The project's duration is
        // updated in onDelayChanged.
        this.delay = delay;
    }

    @Override
    public void onDelayChanged(int delay) {
        this.delay = delay;
        project.setDuration(delay);
    }

    @Override
    protected void onDestroy() {
        // Removing the queued frame keeps it from running after the activity is gone.
        handler.removeCallbacks(frame);
        super.onDestroy();
    }
}
