/*
 * Exercises the app's GCM push path under Robolectric: registration on first launch, then push
 * messages handled as the system would deliver them. The launch test checks that the id ApiServer
 * received for IMEI matches the one stored in the MainGCM preferences. Each message test signs in
 * with Flow, uses deliver to broadcast a JSON payload and run GcmMessageHandler by hand, and then
 * waits for the visible effect. A payload with opid 1 is expected to post the ID_Push
 * notification, and one with opid 2 to post nothing.
 */
package com.selvetra.me;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;

import gcmPush.GcmMessageHandler;
import gcmPush.GetNote;
import gcmPush.MainGCM;
import methods.Data_Audio;
import methods.gmc;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Fixed device identity, passed to Flow.device and also used to look up what ApiServer
     * received, so the two must stay the same value.
     */
    private static final String IMEI = "356938035643809";

    @Test
    public void launchRegistersDeviceOnServer() throws Exception {
        Flow.device(IMEI);
        // Checked first so that a host without Play services fails here, not later as a missing
        // registration.
        assertEquals(ConnectionResult.SUCCESS, GooglePlayServicesUtil.isGooglePlayServicesAvailable(Flow.app()));

        Flow.start(MainGCM.class);
        Flow.followTo(Splash.class);
        // Null means no registration for this IMEI reached ApiServer.
        String regid = ApiServer.registration(IMEI);
        assertNotNull("notifyReg stored no registration", regid);
        // The id must also be persisted under registration_id in the MainGCM preferences, where
        // the second launch finds it.
        assertEquals(regid, Flow.app().getSharedPreferences("MainGCM", 0).getString("registration_id", null));

        // A second launch with the stored registration goes straight on.
        Flow.start(MainGCM.class);
        // Unlike the first launch, no followTo is needed: the very next started activity must
        // already be Splash.
        Intent next = shadowOf(Flow.app()).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messageForUsersOperatorOpensPlayerOnItsSong() throws Exception {
        Flow.signedIn();
        // opid 1 is the case expected to notify.
        deliver("{\"audioID\":3,\"Body\":\"نغمة جديدة\",\"opid\":1}");
        // The handler posts asynchronously, so the notification id is polled instead of checked at
        // once.
        Flow.waitFor("notification", new Flow.Check() {
            public boolean ok() {
                return shadowOf(notifications()).getNotification(gmc.ID_Push) != null;
            }
        });
        Notification note = shadowOf(notifications()).getNotification(gmc.ID_Push);
        assertEquals("نغمة جديدة", shadowOf(note).getContentText().toString());

        // Sending the content intent acts as a tap. It leads to GetNote, which must forward to
        // PlayerHolder2 with a one-song list holding audioID 3 at position 0.
        note.contentIntent.send();
        Flow.followTo(GetNote.class);
        Intent player = shadowOf(Flow.app()).getNextStartedActivity();
        assertEquals(PlayerHolder2.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Data_Audio> list = (ArrayList<Data_Audio>) player.getSerializableExtra(gmc.audioList);
        assertEquals(1, list.size());
        assertEquals(3, list.get(0).getId());
        // A default of -1 makes a missing position extra fail the check instead of reading as 0.
        assertEquals(0, player.getIntExtra(gmc.position, -1));
    }

    @Test
    public void messageWhoseImageCannotBeLoadedIsStillShown() {
        Flow.signedIn();
        // The img URL names a file under gmc.NourSite that is not expected to load; the
        // notification must still be posted.
        deliver("{\"audioID\":3,\"Body\":\"نغمة جديدة\",\"opid\":1,\"img\":\"" + gmc.NourSite + "files/img/none.jpg\"}");
        Flow.waitFor("notification", () -> shadowOf(notifications()).getNotification(gmc.ID_Push) != null);
    }

    @Test
    public void messageForAnotherOperatorShowsNothing() {
        Flow.signedIn();
        deliver("{\"audioID\":3,\"Body\":\"نغمة جديدة\",\"opid\":2}");
        // With no notification to poll for, the wait keys on the handler's wake lock being
        // released, taken as the sign that handling finished.
        Flow.waitFor("message handled", new Flow.Check() {
            public boolean ok() {
                return !ShadowPowerManager.getLatestWakeLock().isHeld();
            }
        });
        // The extra settle gives a late post time to land before its absence is asserted.
        Flow.settle(100);
        assertNull(shadowOf(notifications()).getNotification(gmc.ID_Push));
    }

    /** A GCM message as the system delivers it: a broadcast to the receiver, which starts the handler. */
    private static void deliver(String msg) {
        // The RECEIVE action routes the intent to the app's GCM receiver, and the JSON payload
        // travels in the msg extra.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg);
        Flow.app().sendBroadcast(gcm);
        // Lets the broadcast be dispatched so the receiver has started its service before the
        // service is looked up.
        Flow.settle(0);
        Intent started = shadowOf(Flow.app()).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the captured intent
        // and run with start id 1.
        Robolectric.buildService(GcmMessageHandler.class, started).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
