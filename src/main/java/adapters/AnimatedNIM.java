/*
 * Fades a Volley network image view in from transparent over 500 ms, but only when its bitmap was
 * not already in the loader's cache. setImageUrl sets the flag that setImageBitmap reads, so
 * cached images show at once.
 */
package adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class AnimatedNIM extends NetworkImageView {

    private static final int ANIM_DURATION = 500;

    private boolean shouldAnimate = false;

    public AnimatedNIM(Context context) {
        super(context);
    }

    public AnimatedNIM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedNIM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        if (shouldAnimate) {
            ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f)
                    .setDuration(ANIM_DURATION)
                    .start();
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Set before super, which may deliver a cached bitmap at once; a null url never animates.
        shouldAnimate = url == null ? false : !imageLoader.isCached(url, 0, 0);

        super.setImageUrl(url, imageLoader);
    }

}
