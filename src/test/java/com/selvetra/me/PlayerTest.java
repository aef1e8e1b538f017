/*
 * Robolectric tests of playback through PlayerOnBack and of the screens that drive it. setUp
 * starts ApiServer, registers preview files with ShadowMediaPlayer, resets the service's static
 * state and keeps one created service. Robolectric only records started services, so runService()
 * hands each queued intent to that one instance, and waitState() calls it on every poll until
 * PlayerOnBack's static action reaches the wanted state. The tests cover playback started from a
 * list, search, a notification and the mini player, buying a song as an RBT by SMS, and how the
 * service handles a preview it cannot read.
 */
package com.selvetra.me;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;

import fragments.PlayerFragment2;
import gcmPush.GetNote;
import methods.Data_Audio;
import methods.gmc;
import services.PlayerOnBack;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// the blur of the player's images needs real pixels
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {

    /**
     * Base URL of ApiServer. Paths are appended directly, so it must end with a slash.
     */
    String base;
    /**
     * The only service instance, which receives every intent the app queues.
     */
    PlayerOnBack service;

    @Before
    public void setUp() {
        // host's part: Robolectric's MediaPlayer learns the stand-in's preview files
        base = ApiServer.start();
        // Songs 1 to 30 each get a 30000 ms preview that takes 100 ms to prepare. An id outside
        // this range has no media info registered.
        for (int id = 1; id <= 30; id++) {
            ShadowMediaPlayer.addMediaInfo(preview(id), new ShadowMediaPlayer.MediaInfo(30000, 100));
        }
        // the service's state is static: a destroyed service leaves it Retrieving, as at a fresh start
        Robolectric.buildService(PlayerOnBack.class).create().destroy();
        PlayerOnBack.setAudioID(0);
        // Created only after the reset, so this instance starts from the Retrieving state.
        service = Robolectric.buildService(PlayerOnBack.class).create().get();
        Flow.signedIn();
        // the default SmsManager outlives a test
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    DataSource preview(int id) {
        return DataSource.toDataSource(base + "files/audio/preview_" + id + ".wav");
    }

    /** Runs the service intents the app started, as the system would, on the one service. */
    void runService() {
        // Delivers the queued starts in order and empties the queue, passing flags 0 and start id
        // 1 each time.
        for (Intent i; (i = shadowOf(Flow.app()).getNextStartedService()) != null; ) {
            service.onStartCommand(i, 0, 1);
        }
    }

    void waitState(final PlayerOnBack.State state) {
        Flow.waitFor("player " + state, new Flow.Check() {
            public boolean ok() {
                // Running the queue inside the check lets intents the app sends while the test
                // waits reach the service too.
                runService();
                return PlayerOnBack.getAction() == state;
            }
        });
    }

    static ListView list(final Activity activity, final int id) {
        Flow.waitFor("list", new Flow.Check() {
            public boolean ok() {
                ListView list = (ListView) activity.findViewById(id);
                // More than two items must be both in the adapter and laid out, because the tests
                // click rows 0 and 1 and read row 1.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2
                        && list.getChildCount() > 2;
            }
        });
        return (ListView) activity.findViewById(id);
    }

    static MainPage topRated() {
        // Tab 0 of MainPage, whose lsv_top list the tests tap.
        return Flow.start(MainPage.class, new Intent(Flow.app(), MainPage.class).putExtra("tab", 0));
    }

    static View page(PlayerHolder2 player, int pos) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            // Returns the view of the PlayerFragment2 whose position argument is pos, or null when
            // that page has not been created yet.
            if (f instanceof PlayerFragment2 && f.getArguments().getInt(gmc.position) == pos) return f.getView();
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int icon(View page) {
        // The resource id the play-state drawable was made from, so icon_stop and icon_play can be
        // told apart.
        return shadowOf(((ImageView) page.findViewById(R.id.img_play_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listTapOpensPlayerThatPlaysPausesAndSwipes() {
        MainPage main = topRated();
        ListView list = list(main, R.id.lsv_top);
        String name = text(list.getChildAt(1), R.id.txt_title);
        // Taps the second row, whose title was read just before.
        shadowOf(list).performItemClick(1);

        PlayerHolder2 player = Flow.followTo(PlayerHolder2.class);
        ViewPager pager = (ViewPager) player.findViewById(R.id.pager_player);
        // The player opens on the tapped position, and the playing id must be that song's.
        assertEquals(1, pager.getCurrentItem());
        waitState(PlayerOnBack.State.Playing);
        assertEquals(player.audioList.get(1).getId(), PlayerOnBack.getAudioID());
        View page = page(player, 1);
        assertEquals(name, text(page, R.id.txt_audio_name));
        assertEquals(R.drawable.icon_stop, icon(page));

        // rlv_play toggles playback, so this tap pauses the song.
        page.findViewById(R.id.rlv_play).performClick();
        waitState(PlayerOnBack.State.Paused);
        // A short settle lets the page redraw its icon after the state changes.
        Flow.settle(100);
        assertEquals(R.drawable.icon_play, icon(page));

        // the paused player is released when the next song is played
        android.media.MediaPlayer paused = service.getMediaPlayer();
        // Moving to page 2 must play that song and release the paused player; END is the shadow's
        // state after release.
        pager.setCurrentItem(2);
        waitState(PlayerOnBack.State.Playing);
        assertEquals(player.audioList.get(2).getId(), PlayerOnBack.getAudioID());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void searchRowButtonPausesAndResumesItsSong() {
        // not made visible, as in SearchTest: the host lists no global searchables
        Search_act search = Robolectric.buildActivity(Search_act.class).create().start().resume().get();
        // The query is submitted directly, as the search view would submit it.
        search.onQueryTextSubmit("قمر");
        final ListView list = (ListView) search.findViewById(R.id.lsv_search);
        Flow.waitFor("result", new Flow.Check() {
            public boolean ok() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // populateItems lays out the rows, so child 0 exists before its button is used.
        shadowOf(list).populateItems();
        View button = list.getChildAt(0).findViewById(R.id.llv_playinside);
        button.performClick();
        waitState(PlayerOnBack.State.Playing);
        // The player is kept so that the resume can be checked by identity.
        android.media.MediaPlayer playing = service.getMediaPlayer();
        button.performClick();
        waitState(PlayerOnBack.State.Paused);
        // the next tap resumes the same player instead of starting the song over
        button.performClick();
        waitState(PlayerOnBack.State.Playing);
        assertEquals(playing, service.getMediaPlayer());
    }

    @Test
    public void miniPlayerFollowsTheSongAndMusicStopsOnlyInTheBackground() {
        // Built with controllers so each lifecycle step of both screens can be driven by hand.
        ActivityController<MainPage> main = Robolectric.buildActivity(MainPage.class,
                new Intent(Flow.app(), MainPage.class).putExtra("tab", 0)).setup();
        shadowOf(list(main.get(), R.id.lsv_top)).performItemClick(0);
        main.pause();
        // The player is built from the intent MainPage asked for, between main's pause and stop,
        // as Android orders it.
        ActivityController<PlayerHolder2> player = Robolectric.buildActivity(PlayerHolder2.class, Flow.startOf(PlayerHolder2.class)).setup();
        main.stop();
        // the screen below stopped while the player is shown: the music goes on
        waitState(PlayerOnBack.State.Playing);
        int id = PlayerOnBack.getAudioID();
        String name = player.get().audioList.get(0).getName();

        // Going back: the player pauses, main restarts and resumes, and only then is the player
        // stopped and destroyed.
        player.pause();
        main.restart().resume();
        player.stop().destroy();
        MainPage m = main.get();
        // Back on main, the mini player bar must be shown with the name of the song that is
        // playing.
        assertEquals(View.VISIBLE, m.findViewById(R.id.rlv_player_holder).getVisibility());
        assertEquals(name, text(m.findViewById(R.id.rlv_player_holder), R.id.txt_song_name));
        // The bar's button toggles playback: the first tap pauses and the second plays.
        m.findViewById(R.id.rlv_player_btn).performClick();
        waitState(PlayerOnBack.State.Paused);
        m.findViewById(R.id.rlv_player_btn).performClick();
        waitState(PlayerOnBack.State.Playing);

        m.findViewById(R.id.rlv_player_holder).performClick();
        // Tapping the bar asks for the player, and the first song of its list must be the one
        // playing.
        ArrayList<Data_Audio> opened = (ArrayList<Data_Audio>) Flow.startOf(PlayerHolder2.class).getSerializableExtra(gmc.audioList);
        assertEquals(id, opened.get(0).getId());

        // home: no screen of the app is visible any more
        main.pause().stop();
        // The action must be Stopped once main stops with no other screen of the app shown.
        assertEquals(PlayerOnBack.State.Stopped, PlayerOnBack.getAction());
    }

    @Test
    public void notificationSongGetsItsDetailsAndItsSimilarSongsOpenThePlayer() {
        // GetNote gets only audio id 5, as a notification would send it.
        Flow.start(GetNote.class, new Intent(Flow.app(), GetNote.class).putExtra("audioID", 5));
        PlayerHolder2 player = Flow.followTo(PlayerHolder2.class);
        waitState(PlayerOnBack.State.Playing);
        assertEquals(5, PlayerOnBack.getAudioID());
        // The intent carried only an id, so a non-null name shows that the song's details were
        // fetched.
        assertNotNull(player.audioList.get(0).getName());
        assertEquals(player.audioList.get(0).getName(), text(page(player, 0), R.id.txt_audio_name));

        player.findViewById(R.id.btn_similar).performClick();
        final SimilarPage similar = Flow.followTo(SimilarPage.class);
        Flow.waitFor("similar songs", new Flow.Check() {
            public boolean ok() {
                return ((RecyclerView) similar.findViewById(R.id.rcv_list)).getChildCount() > 0;
            }
        });
        RecyclerView rows = (RecyclerView) similar.findViewById(R.id.rcv_list);
        // The name of the first similar song is read before the tap, so the next player can be
        // matched against it.
        String name = text(rows.getChildAt(0), R.id.txt_title);
        rows.getChildAt(0).performClick();

        PlayerHolder2 next = Flow.followTo(PlayerHolder2.class);
        waitState(PlayerOnBack.State.Playing);
        assertEquals(name, next.audioList.get(0).getName());
        // The new player must play the song it opened with.
        assertEquals(next.audioList.get(0).getId(), PlayerOnBack.getAudioID());
    }

    @Test
    public void buyingAsRbtSendsTheSmsAndShowsInTheWalletOnlyOncePaid() {
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.SEND_SMS);
        // A stored phone number is needed for buying; buyingNeedsAStoredPhoneNumber covers the
        // case without one.
        Flow.prefs().edit().putString(gmc.sp_phone, "9647801234567").commit();
        // as Search_act hands a song to Player2
        gmc.Item = new Data_Audio();
        gmc.Item.setId(1);
        final Player2 player = Flow.start(Player2.class);
        // Player2 gets song 1 through gmc.Item and must be playing before the RBT button is used.
        waitState(PlayerOnBack.State.Playing);
        final String name = player.audioList.get(0).getName();

        // The RBT button opens a support AlertDialog; the test presses its positive button to
        // confirm.
        player.findViewById(R.id.btn_rbt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.settle(100);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SMS destination and body checked here are the same pair later passed to
        // ApiServer.markPaid.
        assertEquals("4100", sms.getDestinationAddress());
        assertEquals("1001", sms.getText());

        // the operator answers, but its billing has not been paid
        Flow.smsFrom("4100", "Selvetra RBT");
        // The first reply arrives while song 1 is not marked paid, and it must end in the
        // error_purchase toast.
        Flow.waitForToast(player.getString(R.string.error_purchase));

        // Marks song 1 as paid for that number and body, so the same reply now ends in
        // purchase_done.
        ApiServer.markPaid(1, "4100", "1001");
        Flow.smsFrom("4100", "Selvetra RBT");
        Flow.waitForToast(player.getString(R.string.purchase_done));

        // The wallet must list the bought song by name in its first row.
        final PlaceHolder wallet = Flow.start(PlaceHolder.class);
        Flow.waitFor("the song in the wallet", new Flow.Check() {
            public boolean ok() {
                ListView list = (ListView) wallet.findViewById(R.id.lsv_purch);
                return list.getChildCount() > 0 && name.equals(text(list.getChildAt(0), R.id.txt_title));
            }
        });
    }

    @Test
    public void buyingNeedsAStoredPhoneNumber() {
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.SEND_SMS);
        gmc.Item = new Data_Audio();
        gmc.Item.setId(1);
        final Player2 player = Flow.start(Player2.class);
        // Waits until the options are shown, so the RBT button is ready before it is tapped.
        Flow.waitFor("the song's details", new Flow.Check() {
            public boolean ok() {
                return player.findViewById(R.id.llv_options).getVisibility() == View.VISIBLE;
            }
        });
        player.findViewById(R.id.btn_rbt).performClick();
        Flow.settle(100);
        // With no gmc.sp_phone stored, no dialog appears and no SMS is sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void serviceReportsFailuresPositionAndResumesAfterStop() {
        // song 2's preview cannot be read
        ShadowMediaPlayer.addException(preview(2), new IOException("unreadable"));
        // Two songs that have only their ids: the preview for 2 fails to load and the preview for
        // 3 plays.
        ArrayList<Data_Audio> songs = new ArrayList<>();
        for (int id : new int[]{2, 3}) {
            Data_Audio audio = new Data_Audio();
            audio.setId(id);
            songs.add(audio);
        }
        PlayerHolder2 player = Flow.start(PlayerHolder2.class, new Intent(Flow.app(), PlayerHolder2.class)
                .putExtra(gmc.audioList, songs).putExtra(gmc.position, 0));
        // an unreadable preview stops the spinner
        waitState(PlayerOnBack.State.Stopped);
        // Lets the page redraw after the failure: the spinner must be GONE and the icon must be
        // play.
        Flow.settle(100);
        View page = page(player, 0);
        assertEquals(View.GONE, page.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(R.drawable.icon_play, icon(page));

        ((ViewPager) player.findViewById(R.id.pager_player)).setCurrentItem(1);
        // Moving to song 3 must play it and not stay stopped after song 2's failure.
        waitState(PlayerOnBack.State.Playing);
        // Two seconds of looper time move the shadow player on, so the position is at least 2000
        // ms of the registered 30000.
        Flow.settle(2000);
        assertEquals(30000, service.getMusicDuration());
        assertEquals(true, service.getCurrentPosition() >= 2000);

        // After stopPlayer, resumeMusic must bring the service back to Playing.
        service.stopPlayer();
        service.resumeMusic();
        waitState(PlayerOnBack.State.Playing);

        // destroyed while playing: its pending progress tick is dropped (a released player throws, as on a device)
        shadowOf(service.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // ASSERT makes any call on the released player fail the test, so the next two seconds pass
        // only if no pending tick touches it.
        service.onDestroy();
        Flow.settle(2000);
    }
}
