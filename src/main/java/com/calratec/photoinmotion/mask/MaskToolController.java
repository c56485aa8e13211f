/*
 * Binds one activity's tool buttons, two seek bars and overlay paints to a single shared
 * controller, tracks which editing tool is active, and reports each choice to a ToolListener.
 * getInstance creates the controller once and calls setupViews on every call, so the views and
 * paints are rebound while mode, brush size, sequence width and delay persist across activities. A
 * click in onClick sets the mode and the active sub-toolbar, and the brush seek bar then resizes
 * either the mask brush or the sequence width, depending on that mode. paintAt and eraseAt edit
 * the inner MaskLayer's bitmap, and drawOverlay composites that mask plus the selection rectangle
 * and brush outline.
 */
package com.calratec.photoinmotion.mask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calratec.photoinmotion.R;
import com.calratec.photoinmotion.model.Dimens;
import com.calratec.photoinmotion.model.Photo;

import java.text.NumberFormat;

public class MaskToolController implements View.OnClickListener{

    /**
     * Used only as the starting sequenceWidth; the mask brush starts from brushSize instead.
     */
    private static final int DEFAULT_BRUSH_SIZE = 64;
    /**
     * In sequence mode the seek bar runs from 0 to MAX_BRUSH_SIZE - MIN_BRUSH_SIZE = 216, and
     * progress p gives width 24 + p, so the width spans 24 to 240.
     */
    public static final int MAX_BRUSH_SIZE = 80 * 3;
    public static final int MIN_BRUSH_SIZE = 24;
    // tool modes
    private static final int MODE_OPEN = 0;
    /**
     * Mode values are stored in mode; onProgressChanged of the brush bar uses MODE_SEQUENCE,
     * MODE_MASK and MODE_ERASE_MASK to decide what the bar resizes.
     */
    private static final int MODE_MOV = 1;
    private static final int MODE_STABILIZE = 2;
    private static final int MODE_MASK = 3;
    private static final int MODE_SELECT = 4;
    private static final int MODE_SEQUENCE = 5;
    private static final int MODE_ERASE_MASK = 6;
    private static final int MODE_ZOOM = 7;
    /**
     * Static, so state kept on the instance outlives the activity that first requested it.
     */
    private static MaskToolController instance = null;
    /**
     * Outline width in screen pixels; drawOverlay divides it by the zoom scale so it stays
     * visually constant on the image-sized bitmap.
     */
    private static float strokeWidth = 4f;
    private FloatingActionButton deleteButton;
    private ImageButton maskButton,clearMaskButton, selectButton,
            zoomButton,movementButton,stabilizeButton, sequenceButton;
    private Paint dashPaint, strokePaint, fillPaint;
    /**
     * Pushed into MaskLayer's maskPaint at the end of setupViews, which sets how opaque the mask
     * looks when composited.
     */
    private int maskAlpha = 150;
    private MaskLayer maskLayer;
    private boolean enabled = true;
    /**
     * Stays -1 until a button is highlighted; highlightButton reads it only while mode is not
     * MODE_OPEN, when a button has already been stored.
     */
    private int selectedButtonId = -1;
    /**
     * Brush centre in image coordinates from the last paintAt or eraseAt, where drawOverlay draws
     * the outline circle.
     */
    private float touchX, touchY;
    private Activity activity;
    /**
     * Corners of the dashed selection rectangle, kept in whatever order the drag produced them.
     */
    private Photo selectionStart,selectionEnd;
    private boolean selected = false;
    private boolean showCircle = false;
    private boolean showRect = false;
    private RelativeLayout maskSizeToolbar, speedPreviewToolbar;
    private ImageView detailsTopImage;
    private ToolListener toolListener;
    /**
     * Brush radius before scaling; the mask seek bar maps progress 0..97 to 3..100.
     */
    private int brushSize = 20;
    private SeekBar brushSizeBar, speedSeekBar;
    private boolean previewVisible = false;
    private boolean flag = false;
    private int sequenceWidth = DEFAULT_BRUSH_SIZE;
    /**
     * Milliseconds. The speed bar maps progress 0..8000 to 10000..2000, e.g. progress 4000 gives
     * 10000 - 4000 = 6000.
     */
    private int delay = 10000;
    private int mode = 0;



    /**
     * Reached only through getInstance, which keeps one shared instance.
     */
    private MaskToolController(){

    }

    /**
     * Every call rebinds the given activity and runs setupViews, which builds a new MaskLayer with
     * no bitmap, so a mask held before is no longer referenced. If a tool was active, its stored
     * button is highlighted again in the new layout.
     */
    public static MaskToolController getInstance(Activity a){
        if(instance == null){
            instance = new MaskToolController();
        }
        instance.activity = a;
        instance.setupViews();
        if(instance.mode != 0){
            instance.highlightButton(instance.selectedButtonId);
        }

        return instance;

    }

    /**
     * Returns the layer's own bitmap reference, or null when no instance or no mask exists yet.
     */
    public static Bitmap getMaskBitmap() {
        return instance != null ? instance.maskLayer.maskBitmap : null;
    }

    /**
     * Before marking the new button, an active tool's previous button is returned to the normal
     * border and icon colour, so only one button looks selected; selectedButtonId is updated last.
     */
    private void highlightButton(int resourceId){
        //deixa o botão selecionado a partir da memória, não precisa reselecionar
        ImageButton btn = ((ImageButton)activity.findViewById(resourceId));
        if(mode != MODE_OPEN){
            ImageButton button = ((ImageButton)activity.findViewById(selectedButtonId));
            button.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.rounderbutton_border, null));
            button.setColorFilter(ResourcesCompat.getColor(activity.getResources(), R.color.colorIconButtons, null));

        }
        btn.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.rounderbutton_border_selected, null));
        btn.setColorFilter(ResourcesCompat.getColor(activity.getResources(),R.color.colorIconButtonsSelected,null));
        selectedButtonId = resourceId;
    }

    /**
     * MaskLayer reads this as the brush radius before dividing by scale; it dereferences instance
     * directly.
     */
    public static int getBrushSize() {
        return instance.brushSize;
    }

    /**
     * Falls back to 150, the same value maskAlpha starts with, when no controller exists.
     */
    public static int getMaskAlpha() {
        return instance == null ? 150 : instance.maskAlpha;

    }

    public static int getMaskColor() {
        return instance == null ? Color.RED : instance.maskLayer.getColor();

    }

    public int getSequenceWidth() {
        return sequenceWidth;
    }

    public int getMode() {
        return mode;
    }

    public boolean isPreviewVisible() {
        return previewVisible;
    }

    /**
     * The icon is sequenceWidth + 10 wide and 10 tall, with the marker drawn from x 5 to
     * sequenceWidth + 5 at y 5, leaving 5 pixels at each end; width 64 gives a 74x10 icon.
     */
    private Bitmap createSequenceIcon() {
        Bitmap icon = Bitmap.createBitmap(sequenceWidth + 10, 10, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(icon);
        Photo marker1 = new Photo(5,5, sequenceWidth + 5,5);
        marker1.drawPath(c, 255, 1);
        marker1.drawHandles(c, 255, 1);
        return icon;
    }

    /**
     * Side length is 2 * brush + 2 * strokeWidth so the filled circle and its outline fit; brush
     * 20 with stroke 4 gives round(40 + 8) = 48 and a centre at 24. The fill is red in mask mode
     * and green otherwise, which covers erase mode; strokePaint and fillPaint come from
     * setupViews.
     */
    private Bitmap createMaskIcon() {
        Bitmap icon = Bitmap.createBitmap(Math.round(2 * getBrushSize() + strokeWidth * 2), Math.round(2 * getBrushSize() + strokeWidth * 2), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(icon);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(mode == MODE_MASK ? Color.RED : Color.GREEN);
        c.drawCircle(Math.round(icon.getWidth() / 2f), Math.round(icon.getHeight() / 2f), getBrushSize(), fillPaint);
        c.drawCircle(Math.round(icon.getWidth() / 2f), Math.round(icon.getHeight() / 2f), getBrushSize(), strokePaint);
        return icon;
    }

    /**
     * Erases the mask over the photo at provided coordinates.
     *
     * @return the erased portion
     */
    public Bitmap eraseAt(float x, float y, float scale) {
        touchX = x;
        // Only records the brush centre so the outline circle in drawOverlay follows the finger.
        // The work is done by erase(), which takes the masked pixels under the brush out of the
        // mask and returns them.
        touchY = y;
        return maskLayer.erase(x,y, scale);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void hideSelection() {
        MarkerManager.getInstance().forEachMarker(new MarkerManager.MarkerVisitor() {
            @Override
            public void visit(Photo marker) {
                marker.setSelected(false);
            }
        });
        deleteButton.setVisibility(View.INVISIBLE);
    }

    /**
     * setProgress notifies the listener only when the value changes, so stepping through 1 and 2
     * first makes the final call fire unless the target is 2. The listener then recomputes delay
     * from progress with fromUser false, e.g. 6000 gives progress 4000 and back 6000. A delay
     * below 2000 clamps to progress 8000 and becomes 2000, and one above 10000 clamps to 0 and
     * becomes 10000.
     */
    public void setDelay(int delay) {
        this.delay = delay;
        speedSeekBar.setProgress(1);
        speedSeekBar.setProgress(2);
        speedSeekBar.setProgress(10000 - delay);
    }

    /**
     * Null recycles and drops the current mask; otherwise the layer works on a mutable ARGB_8888
     * copy and the caller's bitmap is not changed.
     */
    public void setMaskBitmap(Bitmap mask) {
        if (mask == null) {
            maskLayer.release();
        } else {
            maskLayer.setBitmap(mask);
        }
    }


    /**
     * Draws circle, rectangle and mask portions into the providede bitmap.
     */
    public void drawOverlay(Bitmap b, float scale) {
        // The mask goes down first so the rectangle and circle outlines are drawn on top of it; b
        // must be mutable for the Canvas.
        maskLayer.drawInto(b);
        Canvas c = new Canvas(b);

        // Dividing by scale keeps the outline near strokeWidth on screen, with a floor of half of
        // it; scale 4 gives max(1, 2) = 2, and scale 0.5 gives max(8, 2) = 8.
        float sw = Math.max(strokeWidth / scale, strokeWidth / 2f);

        if (selectionStart != null && selectionEnd != null && showRect) {
            dashPaint.setPathEffect(new DashPathEffect(new float[]{
                    Dimens.DASH_LENGTH / scale, Dimens.DASH_LENGTH *2f / scale}, 0));
            dashPaint.setStrokeWidth(sw);
            c.drawRect(selectionStart.getX(), selectionStart.getY(), selectionEnd.getX(), selectionEnd.getY(), dashPaint);
        }
        if (showCircle) {
            strokePaint.setStrokeWidth(sw);
            // Radius brushSize / scale matches the radius MaskLayer uses, so the outline traces
            // exactly what paint and erase change.
            c.drawCircle(touchX, touchY, getBrushSize()/scale, strokePaint);
        }
    }


    /**
     * Builds the rectangle from the smaller and larger coordinates, so any drag direction works;
     * from (100,50) to (40,80) gives Rect(40,50,100,80). Each marker is selected only if it lies
     * inside, and Rect.contains excludes the right and bottom edges.
     */
    public void setSelection(final Photo from, Photo to) {
        selectionStart = from;
        selectionEnd = to;
        final Rect r = new Rect(Math.round(to.getX() < from.getX() ? to.getX() : from.getX()),
                Math.round(to.getY() < from.getY() ? to.getY() : from.getY()),
                Math.round(to.getX() > from.getX() ? to.getX() :from.getX()),
                Math.round(to.getY() > from.getY() ? to.getY() :from.getY()));
        showRect = true;
        MarkerManager.getInstance().forEachMarker(new MarkerManager.MarkerVisitor() {
            @Override
            public void visit(Photo marker) {
                marker.setSelected(r.contains(Math.round(marker.getX()), Math.round(marker.getY())));
            }
        });

        // A drag of 24 or less counts as a tap; its near-empty rectangle has usually deselected
        // everything above, so markers within 24 of the start point are selected here and the
        // delete button is shown.
        if (from.distanceTo(to) <= 24.0) {
            MarkerManager.getInstance().forEachMarker(new MarkerManager.MarkerVisitor() {
                @SuppressLint({"RestrictedApi", "WrongConstant"})
                @Override
                public void visit(Photo marker) {
                    if (marker.isNear(from, 24.0)) {
                        marker.setSelected(true);
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void setToolListener(ToolListener toolListener) {
        this.toolListener = toolListener;
    }

    public void setRectVisible(boolean visible) {
        this.showRect = visible;
    }

    public void setCircleVisible(boolean visible) {
        this.showCircle = visible;
    }

    public Bitmap paintAt(float x, float y, float scale) {
        // Only records the brush centre for the outline circle. MaskLayer.paint() does the work:
        // it paints the brush circle into the mask and returns the part of that circle that was
        // not masked before.
        touchX = x;
        touchY = y;
        return maskLayer.paint(x,y, scale);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setDeleteVisible(boolean visible) {
        deleteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void setMaskSizeVisible(boolean visible) {
        maskSizeToolbar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void setSpeedPreviewVisible(boolean visible) {
        speedPreviewToolbar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setEnabled(boolean enabled) {
        // The toolbars, delete button and previewVisible are reset only on a change from disabled
        // to enabled; disabling, or enabling twice, leaves them alone. The delete button itself is
        // never disabled here.
        if(enabled && !this.enabled){
            previewVisible = false;
            maskSizeToolbar.setVisibility(View.INVISIBLE);
            speedPreviewToolbar.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }
        this.enabled = enabled;
        stabilizeButton.setEnabled(enabled);
        movementButton.setEnabled(enabled);
        sequenceButton.setEnabled(enabled);
        maskButton.setEnabled(enabled);
        clearMaskButton.setEnabled(enabled);
        selectButton.setEnabled(enabled);
        zoomButton.setEnabled(enabled);
    }

    @SuppressLint("WrongConstant")
    public void hidePreview() {
        previewVisible = false;
        speedPreviewToolbar.setVisibility(View.INVISIBLE);
        // The listener is optional here, unlike in onClick and the seek bar callbacks, which call
        // it without a check.
        if (toolListener != null) {
            toolListener.onPreviewHidden();
        }
    }

    @SuppressLint("WrongConstant")
    public void showPreview() {
        previewVisible = true;
        speedPreviewToolbar.setVisibility(View.VISIBLE);
        if (toolListener != null) {
            toolListener.onPreviewShown();
        }
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setupViews(){
        maskLayer = new MaskLayer();
        detailsTopImage = (ImageView)activity.findViewById(R.id.detalhesTopo);
        detailsTopImage.setVisibility(View.INVISIBLE);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setFilterBitmap(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(strokeWidth);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(maskLayer.getAlpha());
        fillPaint.setColor(maskLayer.getColor());
        movementButton = (ImageButton)activity.findViewById(R.id.btMovimento);
        movementButton.setEnabled(false);
        movementButton.setOnClickListener(this);
        sequenceButton = (ImageButton)activity.findViewById(R.id.btMovSequence);
        sequenceButton.setEnabled(false);
        sequenceButton.setOnClickListener(this);
        selectButton = (ImageButton)activity.findViewById(R.id.btSelect);
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(this);
        zoomButton = (ImageButton)activity.findViewById(R.id.btZoom);
        zoomButton.setEnabled(false);
        zoomButton.setOnClickListener(this);
        stabilizeButton = (ImageButton)activity.findViewById(R.id.btEstabilizar);
        stabilizeButton.setEnabled(false);
        stabilizeButton.setOnClickListener(this);
        maskButton = (ImageButton)activity.findViewById(R.id.btMask);
        maskButton.setEnabled(false);
        maskButton.setOnClickListener(this);
        clearMaskButton = (ImageButton)activity.findViewById(R.id.btApagarMascara);
        clearMaskButton.setEnabled(false);
        clearMaskButton.setOnClickListener(this);
        deleteButton = (FloatingActionButton)activity.findViewById(R.id.btDelete);
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setImageResource(R.drawable.confirmarremocao);
        deleteButton.setOnClickListener(this);
        brushSizeBar = (SeekBar)activity.findViewById(R.id.seekTamanhoPincel);
        // One bar serves two modes: in sequence mode it sets sequenceWidth, in mask and erase
        // modes brushSize, and in any other mode a user change does nothing. Programmatic changes
        // from onClick have fromUser false and change neither value.
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    switch (mode){
                        case MODE_SEQUENCE:
                            // Progress 40 gives width 64, the default.
                            sequenceWidth = MIN_BRUSH_SIZE + progress;
                            toolListener.onSequenceWidthChanged(sequenceWidth, createSequenceIcon());
                            break;
                        case MODE_MASK: case MODE_ERASE_MASK:
                            // Progress 17 gives the initial size 20; onClick sets progress to
                            // brushSize - 3, the inverse.
                            brushSize = progress + 3;
                            toolListener.onBrushSizeChanged(brushSize, createMaskIcon());
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires on release in every mode with the current sequenceWidth and a null icon,
                // even after the bar changed brushSize.
                toolListener.onSequenceWidthChanged(sequenceWidth, null);
            }
        });
        speedSeekBar = (SeekBar)activity.findViewById(R.id.seekTempoVelocidade);
        speedSeekBar.setMax(8000);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes too, which is how setDelay gets delay normalised
                // back through the bar.
                delay = 10000 - Math.round(((float)progress / seekBar.getMax()) * 8000);
                if(fromUser){
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(1);
                    // The bubble is sized to detailsTopImage. A radius of half the height minus 2
                    // keeps the 4-pixel white ring, centred on that radius, inside the bitmap.
                    Bitmap mutableBitmap = Bitmap.createBitmap(detailsTopImage.getWidth(),detailsTopImage.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(mutableBitmap);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setFilterBitmap(true);
                    p.setColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAzulPadrao, null));
                    p.setStyle(Paint.Style.FILL);
                    c.drawCircle(mutableBitmap.getWidth()/2,mutableBitmap.getHeight()/2,(c.getHeight()/2) - 2,p);
                    p.setColor(Color.WHITE);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(4);
                    c.drawCircle(mutableBitmap.getWidth()/2,mutableBitmap.getHeight()/2,(c.getHeight()/2) - 2,p);

                    Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                    text.setColor(Color.WHITE);
                    text.setTextAlign(Paint.Align.CENTER);
                    text.setTextSize(60);
                    text.setFakeBoldText(true);
                    // The baseline shift by half of descent + ascent centres the text vertically.
                    // The label shows seconds with at most one decimal in the default locale, so
                    // 6000 gives 6s and 2500 gives 2.5 with the locale's separator and s.
                    c.drawText(nf.format(((float)delay/1000)) +"s",Math.round(c.getWidth()/2f), Math.round((c.getHeight()/2f) -((text.descent() + text.ascent()) / 2)),text);
                    detailsTopImage.setImageBitmap(mutableBitmap);

                    toolListener.onDelayChanging(delay);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bubble is visible only while the thumb is held, and onDelayChanged reports
                // the final value on release, after the onDelayChanging updates.
                detailsTopImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                detailsTopImage.setVisibility(View.INVISIBLE);
                toolListener.onDelayChanged(delay);
            }
        });
        maskSizeToolbar = (RelativeLayout)activity.findViewById(R.id.subToolTamMascara);
        maskSizeToolbar.setVisibility(View.INVISIBLE);
        speedPreviewToolbar = (RelativeLayout)activity.findViewById(R.id.subToolVelocidadePreview);
        speedPreviewToolbar.setVisibility(View.INVISIBLE);
        maskLayer.release();
        // The MaskLayer constructor sets alpha 150 and then colour RED, and setColor replaces the
        // alpha with the colour's opaque one, so this line sets the translucency used when
        // compositing.
        maskLayer.setAlpha(maskAlpha);
        previewVisible = false;
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    @Override
    public void onClick(View view) {
        maskSizeToolbar.setVisibility(View.INVISIBLE);
        speedPreviewToolbar.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);

        selected = false;
        if (view.getId() != R.id.btDelete) {
            highlightButton(view.getId());
        }
        switch (view.getId()){
            case R.id.btEstabilizar:
                hideSelection();
                hidePreview();
                mode = MODE_STABILIZE;
                toolListener.onStabilizeSelected();
                break;
            case R.id.btMovimento:
                hideSelection();
                hidePreview();
                mode = MODE_MOV;
                toolListener.onMovementSelected();
                break;
            case R.id.btMask:
                hideSelection();
                hidePreview();
                mode = MODE_MASK;
                maskSizeToolbar.setVisibility(View.VISIBLE);
                // setMax comes before setProgress so the value is not clamped by the previous
                // mode's range; a sequence progress of 216 would otherwise be cut to 97 when
                // coming from sequence mode.
                brushSizeBar.setMax(97);
                brushSizeBar.setProgress(brushSize -3);
                toolListener.onMaskSelected();
                // The icon is sent explicitly because setProgress above does not count as a user
                // change, so the bar listener sends nothing.
                toolListener.onBrushSizeChanged(getBrushSize(), createMaskIcon());
                break;
            case R.id.btApagarMascara:
                hideSelection();
                hidePreview();
                selected = true;
                mode = MODE_ERASE_MASK;
                maskSizeToolbar.setVisibility(View.VISIBLE);
                brushSizeBar.setMax(97);
                brushSizeBar.setProgress(brushSize -3);
                toolListener.onEraseMaskSelected();
                toolListener.onBrushSizeChanged(getBrushSize(), createMaskIcon());
                break;
            case R.id.btSelect:
                hideSelection();
                hidePreview();
                mode = MODE_SELECT;
                toolListener.onSelectionToolSelected();
                break;
            case R.id.btZoom:
                hidePreview();
                mode = MODE_ZOOM;
                toolListener.onZoomSelected();
                break;
            case R.id.btDelete:
                hidePreview();
                toolListener.onDeleteConfirmed();
                break;
            case R.id.btMovSequence:
                hideSelection();
                hidePreview();
                mode = MODE_SEQUENCE;
                maskSizeToolbar.setVisibility(View.VISIBLE);
                // Range 216 holds widths 24 to 240; progress is the width minus 24.
                brushSizeBar.setMax(MAX_BRUSH_SIZE - MIN_BRUSH_SIZE);
                brushSizeBar.setProgress(sequenceWidth - MIN_BRUSH_SIZE);
                toolListener.onSequenceSelected();
                toolListener.onSequenceWidthChanged(sequenceWidth, createSequenceIcon());
                break;
            default:
                mode = MODE_OPEN;
                break;

        }
    }

    /**
     * Holds an image-sized ARGB mask bitmap and a canvas on it. paint and erase each return a new
     * full-size bitmap containing only the brush area that changed the mask, and drawInto
     * composites the mask at maskPaint's alpha.
     */
    private class MaskLayer {

        private Bitmap maskBitmap;

        private Canvas maskCanvas;

        /**
         * Opaque red brush shared by paint and erase, whose transfer mode is switched between each
         * drawing step.
         */
        private Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Used only by drawInto, so its alpha sets how strongly the mask shows over the photo.
         */
        private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        protected MaskLayer() {
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setAlpha(150);
            maskPaint.setColor(Color.RED);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            eraserPaint.setStyle(Paint.Style.FILL);
            eraserPaint.setFilterBitmap(true);
            eraserPaint.setColor(Color.RED);
        }

        public int getColor() {
            return maskPaint.getColor();
        }

        /**
         * Creates the mask lazily at the full image size on the first stroke, so painting works
         * before any mask exists. erase() instead returns null when there is no mask.
         */
        public Bitmap paint(float x, float y, float scale) {
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(MarkerManager.getImageWidth(), MarkerManager.getImageHeight(),
                        Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);
            }
            Bitmap b = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The xfermode is reset before each draw because eraserPaint is shared by every step
            // here and by erase().
            eraserPaint.setXfermode(null);
            // Radius is the brush size divided by scale; brush 20 at scale 2 covers 10 image
            // pixels.
            c.drawCircle(x, y, MaskToolController.getBrushSize()*(1/scale), eraserPaint);
            // DST_OUT keeps the circle pixels where the mask is transparent and fades them where
            // it is partly covered, so soft edges already in the mask give a partial result.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            c.drawBitmap(maskBitmap, 0, 0, eraserPaint);
            eraserPaint.setXfermode(null);
            // Plain source-over adds the full circle to the mask after the difference has been
            // computed, which is why this step comes last.
            maskCanvas.drawCircle(x, y, MaskToolController.getBrushSize()*(1/scale), eraserPaint);
            return b;
        }


        public void setAlpha(int alpha) {
            maskPaint.setAlpha(alpha);
        }

        public void setBitmap(Bitmap maskBitmap) {
            // The copy is mutable, which the canvas needs, and is independent of the bitmap passed
            // in.
            this.maskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.maskCanvas = new Canvas(this.maskBitmap);
        }

        public int getAlpha() {
            return maskPaint.getAlpha();
        }

        public Bitmap erase(float x, float y, float scale) {
            if (maskBitmap == null) {
                return null;
            }
            Bitmap b = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            eraserPaint.setXfermode(null);
            c.drawCircle(x, y, MaskToolController.getBrushSize()*(1/scale), eraserPaint);
            // DST_IN scales the red circle by the mask's alpha, so b holds exactly the masked
            // pixels under the brush.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            c.drawBitmap(maskBitmap, 0, 0, eraserPaint);
            // CLEAR sets every mask pixel inside the circle to fully transparent, done after b was
            // taken from the unchanged mask.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            maskCanvas.drawCircle(x, y, MaskToolController.getBrushSize() * (1/scale), eraserPaint);
            return b;
        }

        /**
         * Draws at the origin without scaling, so the target is expected to share the mask's image
         * coordinates; nothing is drawn while no mask exists.
         */
        public void drawInto(Bitmap bitmap) {
            if (maskBitmap != null) {
                Canvas c = new Canvas(bitmap);
                c.drawBitmap(maskBitmap, 0, 0, maskPaint);
            }
        }


        /**
         * Recycles the bitmap and clears the field. Later strokes go through paint(), which
         * allocates a fresh mask.
         */
        public void release() {
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        }
    }

    /**
     * Callbacks from the controller: tool selection from clicks, brush and sequence size changes
     * with a preview icon or null on release, preview visibility, and delay while dragging then
     * once on release.
     */
    public interface ToolListener {

        void onPreviewShown();

        void onPreviewHidden();

        void onSequenceWidthChanged(int size, Bitmap icon);

        void onBrushSizeChanged(int size, Bitmap icon);

        void onStabilizeSelected();

        void onSelectionToolSelected();

        void onZoomSelected();

        void onMovementSelected();

        void onSequenceSelected();

        void onMaskSelected();

        void onEraseMaskSelected();

        void onDeleteConfirmed();

        void onDelayChanging(int delay);

        void onDelayChanged(int delay);
    }
}
