package com.selvetra.me;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

import methods.gmc;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the wallet (PlaceHolder) and the artist's wallpapers (WallPhotos). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void user() {
        // Every test starts signed in with a phone number stored and the SMS and storage
        // permissions granted, so a purchase sends its SMS without asking.
        // userWithoutPhoneIsSentToUpdatePhone and paidWallpaperIsSentOnceSmsIsAllowed undo parts
        // of this to reach the other branches.
        Flow.signedIn();
        Flow.prefs().edit().putString(gmc.sp_phone, "9647801234567").commit();
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS,
                Manifest.permission.SET_WALLPAPER);
        // the device has a SIM ready to send SMS
        shadowOf((TelephonyManager) Flow.app().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
    }

    //*************************** wallet ***************************//

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the mini player blurs real pixels
    public void walletListsPurchasesPagesAndReloadsOnReturn() {
        // Thirty paid songs, 1001 to 1030, so the wallet needs two pages: the checks below expect
        // exactly 20 rows first, then 30 after scrolling to the end.
        for (int song = 1; song <= 30; song++) {
            assertTrue(ApiServer.markPaid(1, "4100", String.valueOf(1000 + song)));
        }
        Intro intro = Flow.start(Intro.class);
        intro.findViewById(R.id.llv_cart).performClick();
        // followCtl keeps the ActivityController, so the test can later replay leaving and
        // returning to the wallet.
        ActivityController<PlaceHolder> wallet = followCtl(PlaceHolder.class);
        final PlaceHolder screen = wallet.get();
        rows(screen, 20);
        scrollToEnd(screen);
        rows(screen, 30);

        // a preview played from the wallet shows in the mini player
        screen.lsv_purch.getChildAt(0).findViewById(R.id.llv_playinside).performClick();
        // getChildAt(0) is the first visible row, so the mini player's title must equal the item
        // at getFirstVisiblePosition.
        assertEquals(View.VISIBLE, screen.rlv_player_holder.getVisibility());
        assertEquals(screen.tofill.get(screen.lsv_purch.getFirstVisiblePosition()).getName(), screen.txt_song_name.getText().toString());

        shadowOf(screen.lsv_purch).performItemClick(2);
        PlayerHolder2 player = Flow.followTo(PlayerHolder2.class);
        // Clicking position 2 hands the player the whole list of 30 and the index 2, not just one
        // song.
        assertEquals(30, ((ArrayList<?>) player.getIntent().getSerializableExtra(gmc.audioList)).size());
        assertEquals(2, player.getIntent().getIntExtra(gmc.position, -1));

        // back from the player, scrolling while page 1 reloads; then paging starts over
        wallet.pause().stop().restart().start().resume();
        screen.lsv_purch.scrollListBy(200);
        rows(screen, 20);
        scrollToEnd(screen);
        rows(screen, 30);
    }

    @Test
    public void clearHistoryEmptiesTheWallet() {
        // One paid song, so the wallet has a row to delete.
        assertTrue(ApiServer.markPaid(1, "4100", "1003"));
        MainPage main = Flow.start(MainPage.class);
        shadowOf(main).clickMenuItem(R.id.action_wallet);
        final PlaceHolder screen = Flow.followTo(PlaceHolder.class);
        Flow.waitFor("wallet rows", new Flow.Check() {
            public boolean ok() {
                return screen.lsv_purch.getCount() > 0;
            }
        });
        // Deleting must both empty the list and show the no-data text.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        Flow.waitFor("empty wallet", new Flow.Check() {
            public boolean ok() {
                return screen.lsv_purch.getCount() == 0 && screen.txt_nodata.getVisibility() == View.VISIBLE;
            }
        });
        // opened again, the wallet is empty on the server too
        shadowOf(main).clickMenuItem(R.id.action_wallet);
        // A new PlaceHolder loads from the server again, so an empty list here shows the delete
        // reached ApiServer and not just the screen's own list.
        final PlaceHolder again = Flow.followTo(PlaceHolder.class);
        Flow.waitFor("no purchases", new Flow.Check() {
            public boolean ok() {
                return again.txt_nodata.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, again.lsv_purch.getCount());
    }

    //*************************** wallpapers ***************************//

    @Test
    public void artistPageOpensWallpapersAndCountsALike() {
        final WallPhotos walls = openWallpapers(1);
        assertEquals(1, walls.getIntent().getIntExtra(gmc.artID, 0));
        // Artist 1's seeded list gives two wallpapers: two pager pages and two thumbnails.
        assertEquals(2, walls.viewPager.getAdapter().getCount());
        assertEquals(2, walls.llv_image_scroll.getChildCount());
        // The expected counts come from the loaded model, so the test does not depend on the
        // seed's like values.
        final int likes = walls.walls.get(0).getLikes();
        final boolean liked = walls.walls.get(0).getUserlike() == 1;
        assertEquals(String.valueOf(likes), walls.txt_wall.getText().toString());

        walls.rlv_like.performClick();
        // A like toggles the count and the icon. For example, 7 likes not yet liked becomes 8 with
        // the filled icon, and the second click brings back 7 and the outline.
        likeShown(walls, liked ? likes - 1 : likes + 1, !liked);
        walls.rlv_like.performClick();
        likeShown(walls, likes, liked);
    }

    @Test
    public void freeWallpaperIsSetAsTheWallpaper() {
        WallPhotos walls = openWallpapers(1);
        walls.rlv_download.performClick();
        // With the first wallpaper selected, the download asks only the download question and no
        // buy question, and confirming it sets the system wallpaper.
        answer(R.string.aru_sure_w_download_title, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(systemWallpaper());
    }

    @Test
    public void paidWallpaperIsSetOnlyOnceMarkedPaid() {
        final WallPhotos walls = openWallpapers(1);
        // Thumbnail 1 is the paid wallpaper: confirming the buy sends the text "3002" to "4300".
        walls.llv_image_scroll.getChildAt(1).performClick();
        walls.rlv_download.performClick();
        answer(R.string.dialog_title_buy, DialogInterface.BUTTON_POSITIVE);
        ShadowSmsManager.TextSmsParams sms = sentSms();
        assertEquals("4300", sms.getDestinationAddress());
        assertEquals("3002", sms.getText());

        // An "OK" reply arriving before the server records the payment must not set the wallpaper:
        // the purchase error shows and the download button is enabled again.
        Flow.smsFrom("4300", "OK");
        Flow.settle(100);
        Flow.waitForToast(walls.getString(R.string.error_purchase));
        assertNull(systemWallpaper());
        assertTrue(walls.rlv_download.isEnabled());

        // Once the server records the payment, the same reply leads to the download question, so
        // the decision comes from the server and not from the SMS alone.
        assertTrue(ApiServer.markPaid(1, "4300", "3002"));
        Flow.smsFrom("4300", "OK");
        Flow.settle(100);
        answer(R.string.aru_sure_w_download_title, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(systemWallpaper());
    }

    @Test
    public void userWithoutPhoneIsSentToUpdatePhone() {
        // This drops the phone number stored by user() so the download takes the add-a-phone
        // branch.
        Flow.prefs().edit().remove(gmc.sp_phone).commit();
        WallPhotos walls = openWallpapers(1);
        walls.rlv_download.performClick();
        final View root = walls.getWindow().getDecorView();
        final String action = walls.getString(R.string.goUpdate);
        // The offer is found by its label anywhere in the window's view tree.
        Flow.waitFor("the offer to add a phone", new Flow.Check() {
            public boolean ok() {
                return withText(root, action) != null;
            }
        });
        withText(root, action).performClick();
        UpdatePhone update = Flow.followTo(UpdatePhone.class);
        // UpdatePhone is opened with sender 117, and WallPhotos finishes behind it.
        assertEquals(117, update.getIntent().getIntExtra("sender", 0));
        assertTrue(walls.isFinishing());
    }

    /** Declining the buy gives the button back; a like keeps what the buy needs. */
    @Test
    public void paidWallpaperAfterDeclineAndLike() {
        final WallPhotos walls = openWallpapers(2);
        walls.llv_image_scroll.getChildAt(1).performClick();
        walls.rlv_download.performClick();
        // Declining must give back the button and hide the progress bar.
        answer(R.string.dialog_title_buy, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(walls.rlv_download.isEnabled());
        assertEquals(View.GONE, walls.pb_download.getVisibility());

        final int likes = walls.walls.get(1).getLikes();
        walls.rlv_like.performClick();
        // The wait is on the model's like count, so the buy below starts only after the like has
        // completed.
        Flow.waitFor("the like", new Flow.Check() {
            public boolean ok() {
                return walls.walls.get(1).getLikes() != likes;
            }
        });
        walls.rlv_download.performClick();
        answer(R.string.dialog_title_buy, DialogInterface.BUTTON_POSITIVE);
        ShadowSmsManager.TextSmsParams sms = sentSms();
        assertEquals("4300", sms.getDestinationAddress());
        // "3004" is artist 2's second wallpaper, so the like left the selection that the buy needs
        // unchanged.
        assertEquals("3004", sms.getText());
    }

    /** A buy confirmed before SMS may be sent is sent once the user allows it. */
    @Test
    public void paidWallpaperIsSentOnceSmsIsAllowed() {
        // SEND_SMS is denied here, so confirming the buy requests it instead of sending.
        shadowOf(Flow.app()).denyPermissions(Manifest.permission.SEND_SMS);
        WallPhotos walls = openWallpapers(1);
        walls.llv_image_scroll.getChildAt(1).performClick();
        walls.rlv_download.performClick();
        answer(R.string.dialog_title_buy, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(walls).getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, asked.requestedPermissions[0]);
        // Robolectric only records the request, so the test grants the permission and delivers the
        // result itself, as the system would.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.SEND_SMS);
        walls.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("3002", sentSms().getText());
    }

    /** A list the server fails to give says why; retry loads it. */
    @Test
    public void failedWallpaperListSaysWhyAndRetryLoadsIt() {
        String list = gmc.URL_Wallpaper;
        // gmc.URL_Wallpaper is static and outlives this test, so it is restored in the finally
        // block. It is restored before retry is pressed, so the retry loads the real list.
        gmc.URL_Wallpaper = gmc.NourSite + "noSuchList";
        final WallPhotos walls;
        try {
            Intent intent = new Intent(Flow.app(), ArtistPage.class).putExtra(gmc.artID, 1);
            Flow.start(ArtistPage.class, intent).findViewById(R.id.img_art).performClick();
            walls = Flow.followTo(WallPhotos.class);
            // The snackbar's message is looked up from the root of the retry action, which is in
            // the same snackbar.
            View text = action(walls, R.string.retry).getRootView()
                    .findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(walls.getString(R.string.network_error), ((TextView) text).getText().toString());
        } finally {
            gmc.URL_Wallpaper = list;
        }
        action(walls, R.string.retry).performClick();
        Flow.waitFor("the wallpapers", new Flow.Check() {
            public boolean ok() {
                return walls.llv_options.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Offline, a like gives its button back; online again, retry repeats the like or the purchase check. */
    @Test
    public void offlineLikeAndPurchaseCheckAreRetried() {
        final WallPhotos walls = openWallpapers(1);
        final int likes = walls.walls.get(0).getLikes();
        final boolean liked = walls.walls.get(0).getUserlike() == 1;
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how this test goes offline. The like must fail at once and
        // leave its button usable.
        shadowOf(cm).setActiveNetworkInfo(null);
        walls.rlv_like.performClick();
        assertTrue(walls.rlv_like.isEnabled());
        assertEquals(View.GONE, walls.pb_like.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, retry repeats the like, so the count moves exactly once.
        action(walls, R.string.retry).performClick();
        likeShown(walls, liked ? likes - 1 : likes + 1, !liked);

        walls.llv_image_scroll.getChildAt(1).performClick();
        walls.rlv_download.performClick();
        answer(R.string.dialog_title_buy, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ApiServer.markPaid(1, "4300", "3002"));
        // Offline when the reply SMS arrives, the purchase check cannot reach the server. Retry,
        // once online, runs the check, which now finds the payment.
        shadowOf(cm).setActiveNetworkInfo(null);
        Flow.smsFrom("4300", "OK");
        Flow.settle(100);
        shadowOf(cm).setActiveNetworkInfo(online);
        action(walls, R.string.retry).performClick();
        answer(R.string.aru_sure_w_download_title, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(systemWallpaper());
    }

    //*************************** helpers ***************************//

    /** Like Flow.followTo, but keeps the controller so the test can leave and return. */
    private static <T extends android.app.Activity> ActivityController<T> followCtl(Class<T> cls) {
        // setup() takes the activity through create, start and resume, with the intent from
        // Flow.startOf, as Flow would start it.
        return Robolectric.buildActivity(cls, Flow.startOf(cls)).setup();
    }

    private static void rows(final PlaceHolder screen, final int count) {
        Flow.waitFor(count + " wallet rows", new Flow.Check() {
            public boolean ok() {
                // This checks for an exact count, so a page loaded twice fails the wait instead of
                // passing it.
                return screen.lsv_purch.getCount() == count;
            }
        });
    }

    private static void scrollToEnd(PlaceHolder screen) {
        ListView list = screen.lsv_purch;
        // Selecting the last row brings the end of the list into view. The settle lets any page
        // load that this starts run.
        list.setSelection(list.getCount() - 1);
        Flow.settle(100);
    }

    private static WallPhotos openWallpapers(int artID) {
        Intent intent = new Intent(Flow.app(), ArtistPage.class).putExtra(gmc.artID, artID);
        ArtistPage artist = Flow.start(ArtistPage.class, intent);
        // The artist image opens WallPhotos. The options bar becoming visible is the sign that the
        // list has loaded.
        artist.findViewById(R.id.img_art).performClick();
        final WallPhotos walls = Flow.followTo(WallPhotos.class);
        Flow.waitFor("the wallpapers", new Flow.Check() {
            public boolean ok() {
                return walls.llv_options.getVisibility() == View.VISIBLE;
            }
        });
        return walls;
    }

    private static void likeShown(final WallPhotos walls, final int likes, boolean filled) {
        Flow.waitFor(likes + " likes", new Flow.Check() {
            public boolean ok() {
                return walls.txt_wall.getText().toString().equals(String.valueOf(likes));
            }
        });
        // The icon is checked by the resource the drawable was made from, through its shadow.
        assertEquals(filled ? R.mipmap.ic_like_fill : R.mipmap.ic_like,
                shadowOf(walls.img_like.getDrawable()).getCreatedFromResId());
    }

    /** Waits for the dialog with the given title and presses one of its buttons. */
    private static void answer(final int title, int button) {
        final String text = Flow.app().getString(title);
        Flow.waitFor("dialog " + text, new Flow.Check() {
            public boolean ok() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The title must match and the dialog must be showing, so an older or dismissed
                // dialog is never answered.
                return d != null && d.isShowing() && text.equals(shadowOf(d).getTitle().toString());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The settle lets the click's work run before the caller checks its results.
        Flow.settle(100);
    }

    private static android.graphics.Bitmap systemWallpaper() {
        // This is null until something sets the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(Flow.app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static ShadowSmsManager.TextSmsParams sentSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams();
        // This fails with a message when no SMS was sent, instead of failing later on a null.
        assertNotNull("no SMS sent", sms);
        return sms;
    }

    /** Waits for a snackbar action with the given text on the screen. */
    private static View action(Activity screen, int text) {
        final View root = screen.getWindow().getDecorView();
        final String label = screen.getString(text);
        Flow.waitFor("action " + label, new Flow.Check() {
            public boolean ok() {
                return withText(root, label) != null;
            }
        });
        // The search runs again after the wait because the check's result is not kept.
        return withText(root, label);
    }

    private static View withText(View root, String text) {
        // The search is depth-first and matches only the whole text. It returns the first match in
        // child order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
