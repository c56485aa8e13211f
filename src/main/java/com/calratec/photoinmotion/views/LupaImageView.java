/*
 * Shows a round magnifier over a zoomed copy of an image. setImageBitmap keeps a scaled source and
 * always shows the lupaBitmap canvas in place of the image passed in. updateLens cuts a square
 * around a point on a background task, shapes it with the mask, and then on the UI thread draws it
 * and the frame into lupaBitmap and redraws. updateLens does nothing until an image has been set.
 */
package com.calratec.photoinmotion.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.calratec.photoinmotion.R;

public class LupaImageView extends AppCompatImageView {

    /**
     * The lens, mask, frame and crop are all squares of this many pixels.
     */
    private static int lupaSize = 300;

    private static float baseZoom = 1.5f;

    private Bitmap lupaFrame;
    private Bitmap lupaMask;
    private Paint maskPaint;

    private Bitmap lupaBitmap;
    private Canvas lupaCanvas;

    private Bitmap sourceImage;
    private float zoom = baseZoom;

    public LupaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLupa();
    }

    private void initLupa() {
        // In the layout editor nothing is created, so the lens fields stay null.
        if (isInEditMode()) return;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // With DST_IN, drawing the mask keeps the crop's pixels only where the mask is opaque,
        // which cuts the square to the lens shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        lupaFrame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lupa), lupaSize, lupaSize, true);
        lupaMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lupa_mask), lupaSize, lupaSize, true);

        lupaBitmap = Bitmap.createBitmap(lupaSize, lupaSize, Bitmap.Config.ARGB_8888);
        lupaCanvas = new Canvas(lupaBitmap);
    }

    @SuppressWarnings("unchecked")
    public void updateLens(final float x, final float y) {
        if (sourceImage == null) return;
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                Bitmap recorte = Bitmap.createBitmap(lupaSize, lupaSize, Bitmap.Config.ARGB_8888);
                Canvas recorteCanvas = new Canvas(recorte);
                // The black fill shows wherever the point lies near the image border.
                recorteCanvas.drawColor(Color.BLACK);
                // With a size of 300, x of 100 and zoom 1.5, the left offset is 150 - 150 = 0,
                // which puts the zoomed point at the lens centre.
                recorteCanvas.drawBitmap(sourceImage, lupaSize / 2 + zoom * x * -1, lupaSize / 2 + zoom * y * -1, null);
                recorteCanvas.drawBitmap(lupaMask, 0, 0, maskPaint);
                return recorte;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The shown lens bitmap is drawn only on the UI thread, then invalidated.
                lupaCanvas.drawBitmap((Bitmap) o, 0, 0, null);
                lupaCanvas.drawBitmap(lupaFrame, 0, 0, null);
                invalidate();
                super.onPostExecute(o);
            }
        }.execute();
    }

    public void setZoomedImage(Bitmap sourceImage, float zoom) {
        // The zoom is capped at 4, so an input of 2 gives 3 and an input of 3 gives 4 rather than
        // 4.5.
        this.zoom = Math.min(baseZoom * zoom, 4);
        // The zoom must be stored first because setImageBitmap scales by it.
        setImageBitmap(sourceImage);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // An 800x600 bitmap at zoom 1.5 becomes 1200x900, and the view then shows the lens bitmap
        // in its place.
        sourceImage = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * zoom), (int) (bm.getHeight() * zoom), true);
        super.setImageBitmap(lupaBitmap);
    }
}
