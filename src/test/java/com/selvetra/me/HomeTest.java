package com.selvetra.me;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gcmPush.MainGCM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A signed-in user run from the launcher to Intro, with the stand-in's sections drawn. */
    private Intro home() {
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Flow.signedIn();
        Flow.start(MainGCM.class);
        Flow.followTo(Splash.class);
        final Intro intro = Flow.followTo(Intro.class);
        Flow.waitFor("the stand-in's sections", new Flow.Check() {
            public boolean ok() {
                return ((LinearLayout) intro.findViewById(R.id.llv_art)).getChildCount() == 10
                        && intro.findViewById(R.id.rlv_loader).getVisibility() != View.VISIBLE;
            }
        });
        return intro;
    }

    @Test
    public void homeShowsSections() {
        Intro intro = home();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.viewPagerSlider).getVisibility());
    }
}
