/*
 * Round-trips a project through ProjectManager storage: it creates a project from a bitmap, sets
 * duration, resolution, mask and markers, saves it, then loads it by id and prepares it.
 * prepare(ctx, pm) is called after load and before any bitmap is compared. The second test expects
 * prepare to throw FileNotFoundException once the photo file has been deleted.
 */
package com.calratec.photoinmotion.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.calratec.photoinmotion.model.Photo;
import com.calratec.photoinmotion.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ProjectManager pm = ProjectManager.getInstance(ctx);

    /**
     * A 40x30 solid image with one red pixel at (3,4), so sameAs also checks that a single pixel
     * keeps its place through save and load.
     */
    private static Bitmap bitmap(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.setPixel(3, 4, Color.RED);
        return b;
    }

    @Test
    public void savedProjectLoadsBack() throws Exception {
        Bitmap photo = bitmap(Color.BLUE), mask = bitmap(Color.GREEN);
        Project p = pm.create(photo);
        p.setDuration(7500);
        p.setResolution(840);
        p.setMask(mask);
        // One marker is built from four values and one from two; after reload, moveAlong(1) checks
        // the first one's end point and the second one's fixed position.
        p.getMarkers().add(new Photo(1.5f, 2, 10, 20));
        p.getMarkers().add(new Photo(5, 6));
        p.save(pm);

        Project q = pm.load(p.getId());
        q.prepare(ctx, pm);
        assertEquals(7500, q.getDuration());
        assertEquals(840, q.getResolution());
        assertEquals(2, q.getMarkers().size());
        Photo arrow = q.getMarkers().get(0), anchor = q.getMarkers().get(1);
        assertEquals(1.5f, arrow.getX(), 0);
        // moveAlong(1) must put the arrow at y 20, its second point, which proves the end point
        // was stored as well as the start.
        arrow.moveAlong(1);
        assertEquals(20f, arrow.getY(), 0);
        // The two-value marker must report itself locked and stay at (5,6) even when moved.
        anchor.moveAlong(1);
        assertTrue(anchor.isLocked() && anchor.getX() == 5 && anchor.getY() == 6);
        assertTrue(photo.sameAs(q.getBitmap()));
        assertTrue(mask.sameAs(q.getMask()));
    }

    @Test(expected = FileNotFoundException.class)
    public void prepareThrowsWhenThePhotoIsGone() throws Exception {
        Project p = pm.create(bitmap(Color.BLUE));
        // delete() returning true shows that create had written the photo file.
        assertTrue(pm.getPhotoFile(p).delete());
        pm.load(p.getId()).prepare(ctx, pm);
    }
}
