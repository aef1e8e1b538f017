package com.facebook;

/**
 * Stand-in for the R class of the Facebook sign-in SDK, which is a sign-in service and is not
 * rebuilt here: it names the AppCompat animations that the SDK's R carries, with the app's ids.
 */
public final class R {
    public static final class anim {
        public static final int abc_slide_in_bottom = com.selvetra.me.R.anim.abc_slide_in_bottom;
        public static final int abc_slide_in_top = com.selvetra.me.R.anim.abc_slide_in_top;
        public static final int abc_slide_out_bottom = com.selvetra.me.R.anim.abc_slide_out_bottom;
        public static final int abc_slide_out_top = com.selvetra.me.R.anim.abc_slide_out_top;
    }
}
