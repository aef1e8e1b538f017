/*
 * Swaps one of Typeface's static default fonts for a font loaded from the app's assets, using
 * reflection on the field named by the caller.
 */
package methods;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(
                    context.getAssets(),
                    customFontFileNameInAssets);

            // Replace the named static Typeface field with the asset font
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The null target works because the field is static. A missing field or asset ends in
            // the catch, which only logs.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TAG", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }

}
