package com.belnotec.hotel.commontview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card effect for the home banner: the centred page is full size, the pages beside it shrink
 * (and fade a little) the further they are from the centre.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.7f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
