/*
 * Draws an activity's decor view into an ARGB_8888 bitmap and writes it as a PNG named after the
 * caller's name. The file goes under the screenshots.dir system property, or target/screenshots if
 * it is unset, and the file is returned.
 */
package com.selvetra.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Renders an activity's window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
final class Screenshots {
    private Screenshots() {}

    static File take(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The root must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        // mkdirs is tried only when the directory is absent; a plain file at that path, or a
        // failed create, ends in IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("PNG encoding failed for " + out);
            }
        }
        return out;
    }
}
