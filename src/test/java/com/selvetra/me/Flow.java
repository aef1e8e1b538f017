package com.selvetra.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import methods.gmc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens as a user and the system would: starts, follows and waits. */
final class Flow {
    private Flow() {}

    interface Check {
        boolean ok();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock included) until the check holds, letting Volley's threads answer. */
    static void waitFor(String what, Check check) {
        // This is a 20-second real-time limit, because replies arrive on real threads that the
        // looper does not drive.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round advances the looper clock by 50 ms and runs what is due.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (check.ok()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A short real sleep gives network threads time between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper, animations included. */
    static void settle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** The activity the app asked for last, as the system would start it. */
    static Activity follow() {
        Intent next = null;
        // Drains every queued start and keeps only the last one.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            next = i;
        }
        assertNotNull("no activity was started", next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts an activity of the given class, and starts it. */
    static <T extends Activity> T followTo(Class<T> cls) {
        return start(cls, startOf(cls));
    }

    /** Waits until the app asks for an activity of the given class, and gives its intent. */
    static Intent startOf(final Class<?> cls) {
        final List<Intent> seen = new ArrayList<>();
        waitFor("start of " + cls.getSimpleName(), new Check() {
            public boolean ok() {
                // addAll is true only if a start was found. starts() drains the queue, so starts
                // of other classes seen while waiting are lost.
                return seen.addAll(starts(cls));
            }
        });
        return seen.get(seen.size() - 1);
    }

    /** The activities of the given class that the app asked for since this was last asked. */
    static List<Intent> starts(Class<?> cls) {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Intents without a component, or of another class, are drained and skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) started.add(i);
        }
        return started;
    }

    static void waitForToast(final String text) {
        waitFor("toast " + text, new Check() {
            public boolean ok() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * An SMS from the given number arrives, as the radio hands it over: a GSM deliver PDU with UCS-2 text
     * for each part, the parts of a longer one with a concatenation header.
     */
    static void smsFrom(String number, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int p = 0; p < parts.length; p++) {
            // With more than one part, each part carries the part count and its 1-based number. A
            // single part has no header.
            byte[] head = parts.length > 1 ? new byte[]{5, 0, 3, 7, (byte) parts.length, (byte) (p + 1)} : new byte[0];
            pdus[p] = pdu(number, parts[p], head);
        }
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp"));
    }

    private static byte[] pdu(String number, String text, byte[] head) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(head.length > 0 ? 0x44 : 0x04); // SMS-DELIVER, with a user data header for a part
        // The address length is counted in digits, not bytes.
        pdu.write(number.length());
        pdu.write(0x81);
        // An odd-length number is padded with F, and each digit pair is written low nibble first.
        // For example, "1234" becomes 0x21 0x43.
        String digits = number.length() % 2 == 1 ? number + "F" : number;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        byte[] stamp = {0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00};
        pdu.write(stamp, 0, stamp.length);
        // UTF-16BE gives two bytes per character in the Basic Multilingual Plane.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts octets, header included.
        pdu.write(head.length + body.length);
        pdu.write(head, 0, head.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This must be the same file and mode the app reads.
        return app().getSharedPreferences(gmc.sp_App_name, 0);
    }

    /** A signed-in user as the app stores one after log-in (the stand-in's seed user). */
    static void signedIn() {
        // commit() writes synchronously, so the next screen reads these values.
        prefs().edit()
                .putString(gmc.sp_email, "demo@example.com")
                .putInt(gmc.sp_userID, 1)
                .putInt(gmc.sp_opID, 1)
                .commit();
    }

    /**
     * The device as a phone: reading its state allowed, the given IMEI, and Google Play services and
     * the Play Store installed, signed with the certificate that play-services-basement itself accepts
     * (read from the library on the class path).
     */
    static void device(String imei) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        // Takes the first entry of zzh.zzx and its getBytes(). This throws a reflection exception
        // if those members are absent.
        Field certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        for (String pkg : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Uses the library's own required version code, so the version check passes.
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.enabled = true;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }
}
