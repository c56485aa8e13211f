/*
 * Checks the tutorial's paging and exit buttons and whether leaving it records the tutorial as
 * seen in shared preferences. The first test clicks next through all six pages and checks each
 * page's title, image or closing video and the button label; the second clicks skip. Both tests
 * then read the visualizouTutorial flag from the app's preference file.
 */
package com.calratec.photoinmotion;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialSlideActivityTest {

    /**
     * The flag defaults to false when the key was never written, which is the state a skipped
     * tutorial must leave.
     */
    private boolean seen(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getBoolean("visualizouTutorial", false);
    }

    @Test
    public void nextPagesThroughSixSlidesAndOkFinishesAsSeen() {
        TutorialSlideActivity tutorial = Robolectric.setupActivity(TutorialSlideActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        Button next = tutorial.findViewById(R.id.proximoTutorial);
        // There are six titles but only five images, because the last page shows a video instead
        // of a picture.
        int[] titles = {R.string.tutorial_slide_movimento_titulo, R.string.tutorial_slide_sequencia_titulo,
                R.string.tutorial_slide_estabilizacao_titulo, R.string.tutorial_slide_selecao_titulo,
                R.string.tutorial_slide_mascara_titulo, R.string.tutorial_slide_encerramento_titulo};
        int[] images = {R.drawable.tutorial_movimento, R.drawable.tutorial_sequencia,
                R.drawable.tutorial_estabilizacao, R.drawable.tutorial_selecao, R.drawable.tutorial_mascara};
        assertEquals(6, adapter.getCount());
        for (int page = 0; page < 6; page++) {
            // Idling the main looper before each check lets the page change posted by the previous
            // click settle, so getCurrentItem matches the loop index.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            View slide = adapter.getItem(page).getView();
            assertEquals(tutorial.getString(titles[page]), ((TextView) slide.findViewById(R.id.slideTitulo)).getText().toString());
            if (page < 5) {
                ImageView image = slide.findViewById(R.id.slideImage);
                // getCreatedFromResId names the drawable resource the image came from, so this
                // compares resources, not pixels.
                assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
                assertEquals(tutorial.getString(R.string.slide_tutorial_proximo), next.getText().toString());
            } else {
                // The last page plays a raw resource video, and the button reads OK instead of
                // next.
                VideoView video = slide.findViewById(R.id.videoView);
                assertEquals("android.resource://com.calratec.photoinmotion/raw/encerramento_tutorial",
                        shadowOf(video).getVideoURIString());
                assertEquals(tutorial.getString(R.string.slide_tutorial_ok), next.getText().toString());
            }
            assertFalse(tutorial.isFinishing());
            // The sixth click, on OK, is the one that must finish the activity and mark the
            // tutorial as seen.
            next.performClick();
        }
        assertTrue(tutorial.isFinishing());
        assertTrue(seen(tutorial));
    }

    @Test
    public void skipFinishesWithoutMarkingTheTutorialSeen() {
        TutorialSlideActivity tutorial = Robolectric.setupActivity(TutorialSlideActivity.class);
        tutorial.findViewById(R.id.pularTutorial).performClick();
        assertTrue(tutorial.isFinishing());
        assertFalse(seen(tutorial));
    }
}
