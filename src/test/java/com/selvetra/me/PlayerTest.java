package com.selvetra.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fragments.PlayerFragment2;
import methods.gmc;
import services.PlayerOnBack;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// the blur of the player's images needs real pixels
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {

    PlayerOnBack service;

    @Before
    public void setUp() {
        // host's part: Robolectric's MediaPlayer learns the stand-in's preview files
        String base = ApiServer.start();
        for (int id = 1; id <= 30; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/audio/preview_" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(30000, 100));
        }
        // the service's state is static: a destroyed service leaves it Retrieving, as at a fresh start
        Robolectric.buildService(PlayerOnBack.class).create().destroy();
        PlayerOnBack.setAudioID(0);
        service = Robolectric.buildService(PlayerOnBack.class).create().get();
        Flow.signedIn();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Runs the service intents the app started, as the system would, on the one service. */
    void runService() {
        for (Intent i; (i = shadowOf(Flow.app()).getNextStartedService()) != null; ) {
            service.onStartCommand(i, 0, 1);
        }
    }

    static View page(PlayerHolder2 player, int pos) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayerFragment2 && f.getArguments().getInt(gmc.position) == pos) return f.getView();
        }
        return null;
    }

    static int icon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.img_play_state)).getDrawable()).getCreatedFromResId();
    }

    void waitState(final PlayerOnBack.State state) {
        Flow.waitFor("player " + state, new Flow.Check() {
            public boolean ok() {
                runService();
                return PlayerOnBack.getAction() == state;
            }
        });
    }

    @Test
    public void listTapOpensPlayerThatPlaysPausesAndSwipes() {
        final MainPage main = Flow.start(MainPage.class, new Intent(Flow.app(), MainPage.class).putExtra("tab", 0));
        Flow.waitFor("top rated list", new Flow.Check() {
            public boolean ok() {
                ListView list = (ListView) main.findViewById(R.id.lsv_top);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        ListView list = (ListView) main.findViewById(R.id.lsv_top);
        String name = ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString();
        shadowOf(list).performItemClick(1);

        final PlayerHolder2 player = Flow.followTo(PlayerHolder2.class);
        ViewPager pager = (ViewPager) player.findViewById(R.id.pager_player);
        assertEquals(1, pager.getCurrentItem());
        waitState(PlayerOnBack.State.Playing);
        assertEquals(player.audioList.get(1).getId(), PlayerOnBack.getAudioID());
        View page = page(player, 1);
        assertEquals(name, ((TextView) page.findViewById(R.id.txt_audio_name)).getText().toString());
        assertEquals(R.drawable.icon_stop, icon(page));

        page.findViewById(R.id.rlv_play).performClick();
        waitState(PlayerOnBack.State.Paused);
        Flow.settle(100);
        assertEquals(R.drawable.icon_play, icon(page));

        pager.setCurrentItem(2);
        waitState(PlayerOnBack.State.Playing);
        assertEquals(player.audioList.get(2).getId(), PlayerOnBack.getAudioID());
    }
}
