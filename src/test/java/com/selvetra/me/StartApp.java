package com.selvetra.me;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import gcmPush.MainGCM;

/**
 * The README's start: runs the launcher as a device would, with the API stand-in running, follows
 * the app to the screen a person then sees and leaves a PNG of it in target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device id is set before the launcher starts.
        Flow.device("356938035643809");
        Flow.start(MainGCM.class);
        // Each followTo waits for the screen the one before it starts, so the order is the app's
        // own: launcher, Splash, then UserProcess.
        Flow.followTo(Splash.class);
        final Activity screen = Flow.followTo(UserProcess.class);
        Flow.waitFor("the screen to settle", new Flow.Check() {
            public boolean ok() {
                return screen.findViewById(R.id.btn_login) != null;
            }
        });
        // The PNG is taken only once the login button exists and a further 3000 ms have settled.
        Flow.settle(3000);
        File png = Screenshots.take(screen, "start");
        System.out.println("start: " + screen.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
