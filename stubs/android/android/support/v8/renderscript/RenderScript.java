// Stand-in for the support library's RenderScript context, which no package registry serves (it
// ships only with the SDK build tools, with native libraries): here scripts run in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    /**
     * Ignores the context and loads no native code, unlike the library's create.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
