package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs a bitmap with RenderScript's intrinsic blur at the given
 * radius.
 */
public class BlurTransformation implements Transformation {

    RenderScript rs;
    int radius;

    public BlurTransformation(Context context, int radius) {

        // One RenderScript context is created per transformation instance and reused for every
        // transform call.
        rs = RenderScript.create(context);
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Create another bitmap that will hold the results of the filter.
        Bitmap blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // Set the blur radius
        script.setRadius(radius);

        // Start the ScriptIntrinisicBlur
        script.forEach(output);
        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        // Picasso requires the input to be recycled when a different bitmap is returned; the copy
        // is always a new bitmap here.
        bitmap.recycle();
        return blurredBitmap;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, so two radii do not share cached results.
        return "blur" + radius;
    }

}
