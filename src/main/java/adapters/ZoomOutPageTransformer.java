package adapters;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import methods.gmc;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    private String Tag = gmc.Tag_app + "ZoomOut_";

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(MIN_ALPHA);

        } else if (position <= 1) { // [-1,1]

            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // At position 0.5 the scale is 0.85, so each margin is 7.5% of that dimension.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            Log.v(Tag,"position:"+position);

            if (position < 0) {
                // Shifts a left page toward the centre to offset the shrink, corrected by half the
                // vertical margin.
                view.setTranslationX(horzMargin - vertMargin / 2);

            } else if (position <= 1) {
                // The mirrored shift for a page on the right. The later else never runs, because
                // this range already covers position 1.
                view.setTranslationX(-horzMargin + vertMargin / 2);

            }else{
                view.setTranslationX(horzMargin - vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            // Both axes use the same scale, so the page keeps its aspect ratio.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            // Off-screen right pages keep the smallest size and faded alpha, so they enter already
            // shrunk.
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }

    }
}
