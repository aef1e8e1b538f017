/*
 * Draws the source bitmap into a new ARGB_8888 bitmap of the same size. It is painted as a rounded
 * rectangle through a shader of the source, so every pixel outside the inset rectangle stays
 * transparent. Picasso calls transform once per decoded image and uses key to tell the cached
 * results apart.
 */
package adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of a bitmap with the given radius, inset by
 * margin pixels.
 */
public class RoundedCornersTransformation implements Transformation {

    int radius;
    int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP makes the shader sample the source at the same coordinates as the output. Nothing
        // is scaled, so a margin crops the image's border instead of shrinking the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Canvas canvas = new Canvas(bitmap);
        // With width 100 and margin 4, the drawn rect runs from 4 to 96. The same radius is used
        // on both axes.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // A new bitmap is returned, so Picasso's contract requires the input to be recycled here.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Both values are in the key, so instances with a different radius or margin get separate
        // cache entries.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}
