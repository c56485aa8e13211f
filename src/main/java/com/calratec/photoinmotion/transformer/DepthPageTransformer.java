package com.calratec.photoinmotion.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth effect between pages: the page going left slides away, the next one fades in and grows
 * from behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Position is the offset in page widths: 0 is centred, -1 is one page to the left, 1 is
        // one page to the right.
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The current page, or the one moving left: default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page coming in from the right: fades in, held in place and scaled up.
            page.setAlpha(1 - position);
            // Shifting by -position widths cancels the pager's own slide, so the incoming page
            // stays behind the current one.
            page.setTranslationX(page.getWidth() * -position);
            // At position 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875; it reaches full size 1 at
            // position 0.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
