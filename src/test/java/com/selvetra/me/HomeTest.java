/*
 * Robolectric tests of the signed-in home screen, Intro, and the screens it leads to. Most tests
 * get Intro through home(), which starts MainGCM, follows the launch chain through Splash to
 * Intro, and waits until the loader hides. The tests then check the drawn sections, the activities
 * its views start, the navigation drawer, the hand-off to the player, and a few regressions.
 * offlineHome() removes the network and starts Intro again, so it only shows sections when an
 * earlier home() in the same test has filled the cache. started() reads the application's queue of
 * started activities down to the last one, so each check sees only what its own click asked for.
 */
package com.selvetra.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import fragments.SliderPage;
import gcmPush.MainGCM;
import methods.Data_Audio;
import methods.gmc;
import services.PlayerOnBack;
import syteTec.DBdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void freshInstall() {
        // the cache and the player's track are static: start each test as a fresh install would
        DBdata.getInstance(Flow.app()).Delete_All_Tables();
        // Clears the track id held in PlayerOnBack, so a song set by one test, such as id 3 in
        // miniPlayerButtonWithSongOfAnotherOperator, cannot reach the next test.
        PlayerOnBack.setAudioID(0);
    }

    /** Job 1: the signed-in user's home, run from the launcher, draws the stand-in's sections. */
    @Test
    public void homeShowsTheStandInsSections() {
        // Runs the whole launch chain and returns only after the loader has hidden, so every
        // section below is already drawn.
        Intro intro = home();
        // Four slides are expected here; tapOnSlideOrRowOpensThePlayer expects the same four in
        // the list it hands to the player.
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.viewPagerSlider)).getAdapter().getCount());
        // assertRow checks the number of children in the row and the name text of its first child.
        assertRow(intro, R.id.llv_choosing, 10, "نغم");
        assertRow(intro, R.id.llv_topthisweek, 10, "قلبي");
        assertRow(intro, R.id.llv_art, 10, "سلمى الراوي");
        // The category row has 4 tiles, not 10; assertRow reads its name from txt_cat_name instead
        // of txt_song_choose.
        assertRow(intro, R.id.llv_cat, 4, "عراقي");
        // findViewById returns the first txt_song_audience in the row, so only the first audience
        // song is compared.
        assertEquals("عيونك", text(intro.findViewById(R.id.llv_audience), R.id.txt_song_audience));
        // Once a full reply is drawn, every container, the button bar and the user info must be
        // VISIBLE; emptySectionStaysHidden tests the other case.
        for (int id : new int[]{R.id.viewPagerSlider, R.id.llv_foryou_container, R.id.llv_audience_container,
                R.id.llv_topthisweek_container, R.id.llv_art_container, R.id.llv_cat_container,
                R.id.llv_buttons, R.id.llv_info_user}) {
            assertEquals(View.VISIBLE, intro.findViewById(id).getVisibility());
        }
        assertEquals("demo@example.com", ((TextView) intro.findViewById(R.id.txt_emailuser)).getText().toString());
    }

    /** Job 1: offline, the next start shows the cached sections and says there is no connection. */
    @Test
    public void offlineHomeShowsTheCachedSections() {
        home();
        // The home() call above filled the cache, and this second start reads from it with no
        // network.
        Intro intro = offlineHome();
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.viewPagerSlider)).getAdapter().getCount());
        assertEquals(10, ((ViewGroup) intro.findViewById(R.id.llv_choosing)).getChildCount());
        assertEquals(10, ((ViewGroup) intro.findViewById(R.id.llv_art)).getChildCount());
        // The no-connection text is searched over the whole decor view, so the test does not
        // depend on which view shows it.
        assertNotNull(find(intro.getWindow().getDecorView(), "لا يوجد اتصال بالإنترنت"));
    }

    /** Job 1: the quick buttons, links, tiles and search open their screens. */
    @Test
    public void homeLinksOpenTheirScreens() {
        Intro intro = home();
        // opens() clicks the view and checks the class of the last started activity. Each quick
        // button must send its own tab index, 0, 1 or 2. The default of -1 makes a missing extra
        // fail.
        assertEquals(0, opens(intro, R.id.llv_top20, MainPage.class).getIntExtra("tab", -1));
        assertEquals(1, opens(intro, R.id.llv_most_downloaded, MainPage.class).getIntExtra("tab", -1));
        assertEquals(2, opens(intro, R.id.llv_new, MainPage.class).getIntExtra("tab", -1));
        // The three more links go to MoreChoices with tabs 0 to 2, just as the quick buttons do
        // for MainPage.
        assertEquals(0, opens(intro, R.id.llv_more_for_you, MoreChoices.class).getIntExtra("tab", -1));
        assertEquals(1, opens(intro, R.id.llv_more_audience, MoreChoices.class).getIntExtra("tab", -1));
        assertEquals(2, opens(intro, R.id.llv_more_topweek, MoreChoices.class).getIntExtra("tab", -1));
        opens(intro, R.id.llv_cart, PlaceHolder.class);
        opens(intro, R.id.llv_more_art, AllArtists.class);
        // The edit link must send sender 117. With a default of 0, a missing extra fails the test.
        assertEquals(117, opens(intro, R.id.img_edit_op, UpdatePhone.class).getIntExtra("sender", 0));
        opens(intro, R.id.txt_terms, TermsAndConditions.class);

        ((ViewGroup) intro.findViewById(R.id.llv_art)).getChildAt(1).performClick();
        // The second artist child must send artist id 2 under gmc.artID.
        assertEquals(2, started(ArtistPage.class).getIntExtra(gmc.artID, 0));
        ((ViewGroup) intro.findViewById(R.id.llv_cat)).getChildAt(2).performClick();
        // The third category tile must send position 2, so the positions are counted from zero.
        assertEquals(2, started(Category_Main.class).getIntExtra(gmc.position, -1));
        // Search is a menu item, so it is clicked through the activity's shadow and not as a view.
        shadowOf(intro).clickMenuItem(R.id.action_search);
        started(Search_me.class);
    }

    /** Job 2: each drawer entry does its part; about and about-ringtones show their text. */
    @Test
    public void drawerEntriesOpen() {
        Intro intro = home();
        DrawerLayout drawer = (DrawerLayout) intro.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) intro.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id to look it up by, so every ImageButton child
        // of the toolbar is clicked to open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Without these frames the drawer never finishes sliding, and isDrawerOpen would still
        // report false.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The menu is the first child of the root view of the fragment in dr_layout. Rows 0 to 5
        // are clicked below, so exactly six rows must be laid out.
        ListView menu = (ListView) ((ViewGroup) intro.getSupportFragmentManager()
                .findFragmentById(R.id.dr_layout).getView()).getChildAt(0);
        assertEquals(6, menu.getChildCount());

        // Rows 1 and 2 each start a page, and the test follows it so the page's text can be read.
        clickRow(menu, 1);
        AboutApp about = Flow.followTo(AboutApp.class);
        assertTrue(text(about.getWindow().getDecorView(), R.id.txt_sub_about).contains("تطبيق لنغمات الرنين"));
        clickRow(menu, 2);
        WhatisRBT rbt = Flow.followTo(WhatisRBT.class);
        assertTrue(text(rbt.getWindow().getDecorView(), R.id.txt_sub_rbt).contains("ما هي نغمة الانتظار"));

        clickRow(menu, 3);
        // The queue is read directly here, not through started(), because a chooser intent has no
        // component for started() to compare.
        Intent chooser = shadowOf(Flow.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The chooser wraps an ACTION_SEND whose text must contain gmc.play_app_short.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(gmc.play_app_short));

        clickRow(menu, 4);
        Intent more = shadowOf(Flow.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://developer"));

        clickRow(menu, 5);
        // Row 5 only asks for confirmation: the test checks the dialog and its title and presses
        // no button.
        AlertDialog signOut = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(signOut.isShowing());
        assertEquals("تسجيل الخروج", shadowOf(signOut).getTitle().toString());

        // Row 0 closes the drawer. The drawer is settled again so that its slide finishes before
        // the check.
        clickRow(menu, 0);
        settle(drawer);
        assertTrue(!drawer.isDrawerOpen(Gravity.START));
    }

    /** Job 3: the terms link opens the terms page; WhatisRT shows its file. */
    @Test
    public void infoPagesShowTheirText() {
        Intro intro = home();
        // The terms link is clicked directly, and the TermsAndConditions that it starts is then
        // followed.
        intro.findViewById(R.id.txt_terms).performClick();
        TermsAndConditions terms = Flow.followTo(TermsAndConditions.class);
        assertNotNull(find(terms.getWindow().getDecorView(), "تُفعَّل نغمة الانتظار أو نغمة الرنين برسالة قصيرة"));
        // WhatisRT is started on its own, not reached from home, and its txt_sub_rt text is
        // checked.
        WhatisRT rt = Flow.start(WhatisRT.class);
        assertTrue(text(rt.getWindow().getDecorView(), R.id.txt_sub_rt).contains("نغمة الرنين"));
    }

    /** Job 4: a tap on a slide or a row opens the player with that list and position. */
    @Test
    public void tapOnSlideOrRowOpensThePlayer() {
        Intro intro = home();
        // The pager's current page is read before the click, so the expected position matches
        // whatever page the slider has reached.
        int shown = ((ViewPager) intro.findViewById(R.id.viewPagerSlider)).getCurrentItem();
        shownSlide(intro).getView().performClick();
        Intent slide = started(PlayerHolder2.class);
        assertEquals(shown, slide.getIntExtra(gmc.position, -1));
        // The player gets the full list of slides in slider order, 4 items, as a Serializable
        // ArrayList of Data_Audio.
        ArrayList<?> slides = (ArrayList<?>) slide.getSerializableExtra(gmc.audioList);
        assertEquals(4, slides.size());
        assertEquals("شوق", ((Data_Audio) slides.get(0)).getName());

        ((ViewGroup) intro.findViewById(R.id.llv_topthisweek)).getChildAt(2).performClick();
        // The third row of top this week must open at position 2 with all 10 songs of the week,
        // and its name must match that row.
        Intent row = started(PlayerHolder2.class);
        assertEquals(2, row.getIntExtra(gmc.position, -1));
        ArrayList<?> week = (ArrayList<?>) row.getSerializableExtra(gmc.audioList);
        assertEquals(10, week.size());
        assertEquals("حلم", ((Data_Audio) week.get(2)).getName());
    }

    /** Slip: a section the server sends empty stays hidden after the redraw. */
    @Test
    public void emptySectionStaysHidden() throws Exception {
        final Intro intro = home();
        final ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPagerSlider);
        // The current adapter is kept so the redraw can be detected by identity: the pager holding
        // a different adapter object means the edited reply has been drawn.
        final Object before = pager.getAdapter();
        // the stand-in's own reply with no songs for you, handed over as Volley hands it
        JSONObject reply;
        // Fetches the same body the app gets from gmc.URL_Main + "/1". The \A delimiter makes
        // Scanner return the whole stream as one token.
        try (InputStream in = new URL(gmc.URL_Main + "/1").openStream()) {
            reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // Only the audios of ForYou are emptied; every other section keeps its songs.
        reply.getJSONObject("ForYou").put("audios", new JSONArray());
        // The edited body goes straight into ResponseUpdate with 1, the same number as the path
        // fetched above, so no network request is involved.
        intro.ResponseUpdate(1, reply.toString());
        Flow.waitFor("the redraw", new Flow.Check() {
            public boolean ok() {
                return pager.getAdapter() != before;
            }
        });
        // The test only requires that the container is not VISIBLE, so both GONE and INVISIBLE
        // pass.
        assertTrue(intro.findViewById(R.id.llv_foryou_container).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.llv_audience_container).getVisibility());
    }

    /** Slip: the mini player's button with a playing song not stored for this operator. */
    @Test
    public void miniPlayerButtonWithSongOfAnotherOperator() {
        // The first run fills the cache that the offline start below reads from.
        home();
        // the song was stored under operator 1; the user has since moved to operator 2
        Flow.prefs().edit().putInt(gmc.sp_opID, 2).commit();
        // The player now reports song 3 as its current track, so the mini player has a song to act
        // on.
        PlayerOnBack.setAudioID(3);
        final Intro intro = offlineHome();
        View bar = intro.findViewById(R.id.rlv_player_holder);
        // The button acts on a song that the cache does not hold for operator 2, and the bar must
        // end up hidden.
        bar.findViewById(R.id.rlv_player_btn).performClick();
        assertTrue(bar.getVisibility() != View.VISIBLE);
    }

    /** Slip: the slider slides on by itself again when the user comes back to the home screen. */
    @Test
    public void sliderSlidesAgainAfterComingBack() {
        Flow.signedIn();
        // A controller is used instead of home(), so the test can pause and resume this same
        // activity.
        ActivityController<Intro> home = Robolectric.buildActivity(Intro.class).setup();
        final Intro intro = home.get();
        Flow.waitFor("the stand-in's sections", new Flow.Check() {
            public boolean ok() {
                return intro.findViewById(R.id.rlv_loader).getVisibility() != View.VISIBLE;
            }
        });
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPagerSlider);
        // Pauses the activity, then lets 10 s of looper time pass and records the page the slider
        // is left on.
        home.pause();
        Flow.settle(10000);
        int left = pager.getCurrentItem();
        home.resume();
        // After the resume, another 10 s must move the slider off that page. A slider that stays
        // stopped after coming back fails here.
        Flow.settle(10000);
        assertTrue(pager.getCurrentItem() != left);
    }

    /** The signed-in home screen, drawn for a person to look at: target/screenshots/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenshotOfHome() throws Exception {
        // Native graphics on a fixed 360x640 dp xhdpi screen give real pixels at a known size for
        // the picture.
        final Intro intro = home();
        final SimpleDraweeView slide = (SimpleDraweeView) shownSlide(intro).getView().findViewById(R.id.img_pager);
        // Waits until Fresco has set the slide's image and Picasso has set every image in the
        // first two rows.
        Flow.waitFor("the pictures", new Flow.Check() {
            public boolean ok() {
                return slide.getHierarchy().hasImage()
                        && picturesLoaded(intro.findViewById(R.id.llv_choosing))
                        && picturesLoaded(intro.findViewById(R.id.llv_audience));
            }
        });
        // Fresco starts fading the slide in at its first draw
        Screenshots.take(intro, "home");
        // The second shot, taken a second of looper time after the first one, is the file that is
        // returned and checked to be non-empty.
        Flow.settle(1000);
        File png = Screenshots.take(intro, "home");
        assertTrue(png.length() > 0);
    }

    /** Whether every picture Picasso loads under root has arrived (Picasso wraps those it set). */
    private static boolean picturesLoaded(View root) {
        // A leaf ImageView counts as loaded only when the simple class name of its drawable is
        // PicassoDrawable. A null drawable counts as not loaded.
        if (root instanceof ImageView) {
            Drawable shown = ((ImageView) root).getDrawable();
            return shown != null && shown.getClass().getSimpleName().equals("PicassoDrawable");
        }
        // all starts true, so a view that is neither an image nor a group counts as loaded, and so
        // does an empty group.
        boolean all = true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // With &= every child is still visited after a false; the result is the same as
                // stopping at the first false.
                all &= picturesLoaded(((ViewGroup) root).getChildAt(i));
            }
        }
        return all;
    }

    private Intro home() {
        // The phone-state permission is granted before MainGCM starts, as in LaunchTest's first
        // case.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Flow.signedIn();
        Flow.start(MainGCM.class);
        Flow.followTo(Splash.class);
        // Splash and then Intro are followed in order, so the chain must reach each one.
        final Intro intro = Flow.followTo(Intro.class);
        // with an empty cache the loader stays until the stand-in's reply is drawn
        Flow.waitFor("the stand-in's sections", new Flow.Check() {
            public boolean ok() {
                return intro.findViewById(R.id.rlv_loader).getVisibility() != View.VISIBLE;
            }
        });
        // a frame, so the slider lays out its pages
        Flow.settle(100);
        return intro;
    }

    /** Intro started again with no network, once it has drawn its cache. */
    private static Intro offlineHome() {
        // With no active network info, the connectivity check of the Intro started next sees no
        // connection.
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final Intro intro = Flow.start(Intro.class);
        // The same signal as in home(): the loader hides once the cached sections are drawn.
        Flow.waitFor("the cached sections", new Flow.Check() {
            public boolean ok() {
                return intro.findViewById(R.id.rlv_loader).getVisibility() != View.VISIBLE;
            }
        });
        return intro;
    }

    /** The slider's page on screen. */
    private static Fragment shownSlide(Intro intro) {
        // The fragment manager can hold more SliderPage fragments than the one on screen, so the
        // page is matched by its pos argument against the pager's current item.
        int shown = ((ViewPager) intro.findViewById(R.id.viewPagerSlider)).getCurrentItem();
        for (Fragment f : intro.getSupportFragmentManager().getFragments()) {
            if (f instanceof SliderPage && f.getArguments().getInt("pos") == shown) {
                return f;
            }
        }
        // Reached when no created slide has the current position, which fails the test.
        throw new AssertionError("no slide on screen");
    }

    private static void assertRow(Intro intro, int row, int count, String first) {
        ViewGroup items = (ViewGroup) intro.findViewById(row);
        assertEquals(count, items.getChildCount());
        // Category tiles keep their name in txt_cat_name; every other row uses txt_song_choose.
        int nameId = row == R.id.llv_cat ? R.id.txt_cat_name : R.id.txt_song_choose;
        assertEquals(first, text(items.getChildAt(0), nameId));
    }

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws, which fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first TextView under root whose text contains part, or null. */
    private static TextView find(View root, String part) {
        // Depth first: a TextView that matches is returned before any view that comes after it in
        // child order.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent opens(Intro intro, int view, Class<?> screen) {
        // The view is clicked, and started() then checks that the last activity started is of the
        // class given as screen.
        intro.findViewById(view).performClick();
        return started(screen);
    }

    /** The last activity the app asked for, which must be of the given class. */
    private static Intent started(Class<?> screen) {
        // Drains the whole queue and keeps the last intent. Earlier starts from the same action
        // are dropped, and the queue is left empty for the next check.
        Intent last = null;
        for (Intent i; (i = shadowOf(Flow.app()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertNotNull("nothing started, expected " + screen.getSimpleName(), last);
        // Compares the component's class name, so an intent with no component fails here with an
        // exception.
        assertEquals(screen.getName(), last.getComponent().getClassName());
        return last;
    }

    /** The drawer slides in computeScroll, which nothing calls without drawing: call it per frame. */
    private static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms each, 640 ms of looper time in all, with computeScroll called after
        // each frame to move the drawer on.
        for (int i = 0; i < 40; i++) {
            Flow.settle(16);
            drawer.computeScroll();
        }
    }

    private static void clickRow(ListView list, int position) {
        // The row's position is used both as the position and as the id of the item click.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
