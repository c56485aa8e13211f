/*
 * Checks that Tessellation splits a 200x150 photo into triangles that tile it, and that rendering
 * changes the photo only near moved markers. Markers are added with addPhoto; getCells yields
 * triangles whose corners, areas and point containment are tested, and render draws the current
 * state into a new bitmap.
 */
package com.calratec.photoinmotion.tiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calratec.photoinmotion.model.Dimens;
import com.calratec.photoinmotion.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TessellationTest {

    private static final int W = 200, H = 150;

    /**
     * Red follows x, green follows y, and blue alternates in 10-pixel squares, so neighbouring
     * pixels differ and any shift shows up in getPixel.
     */
    private static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                b.setPixel(x, y, Color.rgb(x, y, (x / 10 + y / 10) % 2 * 255));
            }
        }
        return b;
    }

    @Test
    public void cellsTileThePhotoAsDelaunay() {
        Tessellation t = new Tessellation(photo());
        // (100,75) lies on the diagonal shared by the two first cells
        for (Photo p : new Photo[]{new Photo(50, 40, 70, 60), new Photo(150, 30, 160, 50),
                new Photo(100, 75, 110, 80), new Photo(60, 110), new Photo(120, 100, 100, 90)}) {
            t.addPhoto(p);
        }
        // Half the absolute cross product is each triangle's area; the areas must add up to 200 *
        // 150 = 30000, so the cells cover the photo without gaps or overlaps.
        double sum = 0;
        for (Dimens d : t.getCells()) {
            Photo a = d.corner1(), b = d.corner2(), c = d.corner3();
            sum += Math.abs((b.getX() - a.getX()) * (c.getY() - a.getY())
                    - (b.getY() - a.getY()) * (c.getX() - a.getX())) / 2;
            // Each cell is checked against the corners of every cell, its own included, so covers
            // must be false even for points on its own boundary.
            for (Dimens o : t.getCells()) {
                for (Photo p : new Photo[]{o.corner1(), o.corner2(), o.corner3()}) {
                    assertFalse(d.covers(p));
                }
            }
        }
        assertEquals(W * H, sum, 1e-3);
        // The sample grid starts at 0.37 and steps by 7, so it avoids the integer coordinates
        // where markers and edges lie, and each sampled point must fall in exactly one cell.
        for (float x = 0.37f; x < W; x += 7) {
            for (float y = 0.37f; y < H; y += 7) {
                int n = 0;
                for (Dimens d : t.getCells()) {
                    n += d.contains(new Photo(x, y)) ? 1 : 0;
                }
                assertEquals(x + "," + y, 1, n);
            }
        }
    }

    @Test
    public void movingAnArrowWarpsNearItAndKeepsAnchoredCorners() {
        Bitmap photo = photo();
        Tessellation t = new Tessellation(photo);
        Photo arrow = new Photo(60, 50, 90, 70);
        t.addPhoto(arrow);
        t.addPhoto(new Photo(150, 110));
        // at rest every cell maps onto itself: an exact copy, no seams between cells
        assertTrue(photo.sameAs(t.render(Bitmap.Config.ARGB_8888)));
        // Moving the arrow to its end must change the pixel at (88,68) next to the arrow's end,
        // while (195,145) near the far corner and (100,148) on the bottom edge keep their colour.
        arrow.moveAlong(1);
        Bitmap frame = t.render(Bitmap.Config.ARGB_8888);
        assertNotEquals(photo.getPixel(88, 68), frame.getPixel(88, 68));
        assertEquals(photo.getPixel(195, 145), frame.getPixel(195, 145));
        assertEquals(photo.getPixel(100, 148), frame.getPixel(100, 148));
    }
}
