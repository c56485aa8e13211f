package com.calratec.photoinmotion.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A marker: a motion arrow from a start (x1,y1) to an end (x2,y2), or a locked anchor. The start
 * is where its texture comes from; (x,y) is where it is now.
 */
public class Photo {

    private static final float STROKE = 3f, RADIUS = 6f, HEAD = 12f;

    /**
     * The constructor puts (x,y) on the start point; moveTo and moveAlong change only (x,y).
     */
    float x1, y1, x2, y2, x, y;
    boolean locked, selected;

    public Photo(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        x = x1;
        y = y1;
    }

    /**
     * An anchor has start, end and position all at (x,y), and being locked it stays there under
     * moveAlong.
     */
    public Photo(float x, float y) {
        this(x, y, x, y);
        locked = true;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getStartX() {
        return x1;
    }

    public float getStartY() {
        return y1;
    }

    public float getEndX() {
        return x2;
    }

    public float getEndY() {
        return y2;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Unlocked markers go the given fraction of the way from start to end; anchors stay. */
    public void moveAlong(float progress) {
        if (!locked) {
            // Progress 0 gives the start and 1 the end. Start (0,0), end (10,20) and progress 0.5
            // give (5,10). Progress is not clamped, so values outside 0..1 go past the ends.
            moveTo(x1 + progress * (x2 - x1), y1 + progress * (y2 - y1));
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isNear(Photo other, double distance) {
        // The bound is inclusive and uses current positions, not start points.
        return distanceTo(other) <= distance;
    }

    public double distanceTo(Photo other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    /** Draws the arrow from start to end with a small head; anchors draw nothing. */
    public void drawPath(Canvas c, int alpha, float scale) {
        if (locked) {
            return;
        }
        Paint p = paint(Color.WHITE, alpha);
        p.setStyle(Paint.Style.STROKE);
        // Sizes are divided by scale so they keep the same on-screen size when the canvas is
        // zoomed.
        p.setStrokeWidth(STROKE / scale);
        p.setStrokeCap(Paint.Cap.ROUND);
        c.drawLine(x1, y1, x2, y2, p);
        // For a zero-length arrow atan2(0,0) is 0, so the head then points along the x axis.
        double a = Math.atan2(y2 - y1, x2 - x1);
        float head = HEAD / scale;
        // There are two barbs at 0.5 radians (about 29 degrees) either side of the shaft, drawn
        // back from the end toward the start.
        for (double side : new double[]{-0.5, 0.5}) {
            c.drawLine(x2, y2, x2 - head * (float) Math.cos(a + side),
                    y2 - head * (float) Math.sin(a + side), p);
        }
    }

    /** Circles at start and end (one circle for an anchor); selected markers in yellow. */
    public void drawHandles(Canvas c, int alpha, float scale) {
        float r = RADIUS / scale;
        if (locked) {
            c.drawCircle(x, y, r, paint(selected ? Color.YELLOW : Color.BLUE, alpha));
        } else {
            c.drawCircle(x1, y1, r, paint(selected ? Color.YELLOW : Color.GREEN, alpha));
            c.drawCircle(x2, y2, r, paint(selected ? Color.YELLOW : Color.RED, alpha));
        }
    }

    /**
     * Each call makes a new Paint. setAlpha must come after setColor, because setColor also
     * replaces the alpha.
     */
    private static Paint paint(int color, int alpha) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setAlpha(alpha);
        return p;
    }
}
