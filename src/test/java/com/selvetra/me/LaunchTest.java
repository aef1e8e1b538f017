/*
 * Robolectric tests of the launch chain. With the phone-state permission granted, a new user
 * starts at MainGCM, goes through Splash and reaches the sign-in choices in UserProcess, and one
 * case checks that Splash is still reached when reading the device id is refused. A signed-in user
 * goes from Splash to Intro, and UserProcess must still show its buttons when it is recreated
 * right after it opens.
 */
package com.selvetra.me;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gcmPush.MainGCM;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void newUserReachesSignInChoices() {
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Flow.start(MainGCM.class);
        Flow.followTo(Splash.class);
        final UserProcess choice = Flow.followTo(UserProcess.class);
        Flow.waitFor("sign-in choices", new Flow.Check() {
            public boolean ok() {
                // The wait passes only when both ids exist and both views are Buttons.
                return choice.findViewById(R.id.btn_login) instanceof Button
                        && choice.findViewById(R.id.btn_signup) instanceof Button;
            }
        });
    }

    @Test
    public void newUserGoesOnWhenTheDeviceIdIsRefusedDespiteThePermission() {
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The manifest permission stays granted, but the TelephonyManager shadow refuses the
        // phone-state read, so the test only requires that Splash is still reached.
        shadowOf((TelephonyManager) Flow.app().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        Flow.start(MainGCM.class);
        Flow.followTo(Splash.class);
    }

    @Test
    public void signInChoicesShowWhenTheScreenTurnsAsItOpens() {
        ActivityController<UserProcess> c = Robolectric.buildActivity(UserProcess.class).setup();
        // recreate() destroys the activity and builds it again, as a configuration change would,
        // straight after setup.
        c.recreate();
        final UserProcess choice = c.get();
        Flow.waitFor("sign-in choices", new Flow.Check() {
            public boolean ok() {
                return choice.findViewById(R.id.btn_login) instanceof Button;
            }
        });
    }

    @Test
    public void signedInUserGoesToIntro() {
        Flow.signedIn();
        Flow.start(Splash.class);
        Flow.followTo(Intro.class);
    }
}
