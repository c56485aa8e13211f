package com.calratec.photoinmotion.model;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.Arrays;
import java.util.List;

/**
 * A triangular cell of the tessellation. Its geometry is taken from the corners' start places;
 * drawing maps that triangle of the bitmap to the corners' current places.
 */
public class Dimens {

    public static final float DASH_LENGTH = 10f;

    /**
     * Corners are shared with neighbouring cells and compared by identity.
     */
    private final Photo a, b, c;
    private Bitmap bitmap;
    private Paint paint;

    public Dimens(Bitmap bitmap, Photo a, Photo b, Photo c) {
        this.bitmap = bitmap;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Two cells over the whole bitmap, cornered by four anchors. */
    public static List<Dimens> split(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Photo tl = new Photo(0, 0), tr = new Photo(w, 0), br = new Photo(w, h), bl = new Photo(0, h);
        // Both cells share the tl-br diagonal and the same corner objects, and both have the
        // positive winding w*h.
        return Arrays.asList(new Dimens(bitmap, tl, tr, br), new Dimens(bitmap, tl, br, bl));
    }

    /** Twice the signed area of p, q, r (start places). */
    private static double cross(Photo p, Photo q, Photo r) {
        // Uses start places only. For (0,0), (10,0), (0,10) it gives 100.
        return ((double) q.x1 - p.x1) * ((double) r.y1 - p.y1) - ((double) q.y1 - p.y1) * ((double) r.x1 - p.x1);
    }

    /** Start of p inside or on the triangle; a flat cell contains nothing. */
    public boolean contains(Photo p) {
        double o = cross(a, b, c);
        // Comparing signs with o makes either winding work. Points on an edge count as inside.
        return o != 0 && cross(a, b, p) * o >= 0 && cross(b, c, p) * o >= 0 && cross(c, a, p) * o >= 0;
    }

    /** Start of p strictly inside the circumcircle (Delaunay test). */
    public boolean covers(Photo p) {
        double ax = a.x1 - p.x1, ay = a.y1 - p.y1, bx = b.x1 - p.x1, by = b.y1 - p.y1,
                cx = c.x1 - p.x1, cy = c.y1 - p.y1;
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
                - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        // Multiplying by the winding fixes the determinant's sign; points on the circle are not
        // covered.
        return det * cross(a, b, c) > 0;
    }

    private boolean isCorner(Photo p) {
        return p == a || p == b || p == c;
    }

    public boolean hasEdge(Photo p, Photo q) {
        return isCorner(p) && isCorner(q);
    }

    public Edge sharedEdge(Dimens other) {
        Photo[] common = new Photo[3];
        int n = 0;
        for (Photo p : new Photo[]{a, b, c}) {
            if (other.isCorner(p)) {
                common[n++] = p;
            }
        }
        // Exactly two shared corners make an edge; otherwise null.
        return n == 2 ? new Edge(common[0], common[1]) : null;
    }

    public Photo cornerOn(Edge e) {
        for (Photo p : new Photo[]{a, b, c}) {
            if (p != e.first && p != e.second) {
                // null only when every corner is on e.
                return p;
            }
        }
        return null;
    }

    /** Interior angle (radians) at the corner facing e. */
    public double angle(Edge e) {
        Photo o = cornerOn(e);
        double ux = e.first.x1 - o.x1, uy = e.first.y1 - o.y1, vx = e.second.x1 - o.x1, vy = e.second.y1 - o.y1;
        // The result is in 0..π. A right angle gives atan2(x, 0) = π/2.
        return Math.atan2(Math.abs(ux * vy - uy * vx), ux * vx + uy * vy);
    }

    public Photo corner1() {
        return a;
    }

    public Photo corner2() {
        return b;
    }

    public Photo corner3() {
        return c;
    }

    public boolean isDrawable() {
        // The 1e-6 threshold on twice the area rejects nearly flat cells.
        return Math.abs(cross(a, b, c)) > 1e-6 && bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Fills the destination triangle with the bitmap mapped from the start places to the current
     * places. The affine map is solved in doubles (setPolyToPoly's float noise shifts the sampling
     * of resting cells by a pixel), and the fill is not anti-aliased, so cells sharing an edge
     * leave no seam.
     */
    public void draw(Canvas canvas, Bitmap.Config config) {
        double det = cross(a, b, c);
        double sx1 = b.x1 - a.x1, sy1 = b.y1 - a.y1, sx2 = c.x1 - a.x1, sy2 = c.y1 - a.y1;
        double dx1 = b.x - a.x, dy1 = b.y - a.y, dx2 = c.x - a.x, dy2 = c.y - a.y;
        // M maps the start edge vectors onto the current ones. det is zero for a flat cell, so
        // check isDrawable first.
        double m00 = (dx1 * sy2 - dx2 * sy1) / det, m01 = (dx2 * sx1 - dx1 * sx2) / det;
        double m10 = (dy1 * sy2 - dy2 * sy1) / det, m11 = (dy2 * sx1 - dy1 * sx2) / det;
        Matrix m = new Matrix();
        // The translation sends a's start to a's current place. At rest, M is the identity and the
        // offset is 0.
        m.setValues(new float[]{(float) m00, (float) m01, (float) (a.x - m00 * a.x1 - m01 * a.y1),
                (float) m10, (float) m11, (float) (a.y - m10 * a.x1 - m11 * a.y1), 0, 0, 1});
        // The shader is built once per bitmap; update clears it.
        if (paint == null) {
            paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // CLAMP repeats edge pixels for samples just outside the bitmap.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        paint.getShader().setLocalMatrix(m);
        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void update(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing paint forces draw to build a shader for the new bitmap.
        paint = null;
    }

    /** Drops the bitmap and its shader; the corners stay. */
    public void release() {
        update(null);
    }
}
