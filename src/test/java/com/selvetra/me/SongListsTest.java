/*
 * Covers the song-list screens reached from Intro: MainPage's tabs and drawer, MoreChoices tabs,
 * and Category_Main with its drawer, together with in-row play through the PlayerOnBack service.
 * Every test signs in, opens Intro and waits until at least four categories are stored, then taps
 * an Intro button and builds the requested screen with Flow.followTo. Expected rows are read
 * straight from the server under gmc.NourSite by path and compared with each list's rows rendered
 * through its adapter. Tapping a row must start PlayerHolder2 with the whole list and the tapped
 * position. Lists are moved with setSelection between Flow.settle calls so that pending layout and
 * requests run before the next step.
 */
package com.selvetra.me;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import fragments.Cat_Item;
import fragments.MoreChoices_Item;
import methods.Data_Audio;
import methods.gmc;
import services.PlayerOnBack;
import syteTec.DBdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: MainPage and MoreChoices tabs, Category_Main, their drawers and menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mini player blurs real pixels
public class SongListsTest {

    /**
     * PlayerOnBack keeps the played audio id in static state; resetting it to 0 stops a song
     * started in one test from leaking into the next.
     */
    @After
    public void forgetPlayedSong() {
        PlayerOnBack.setAudioID(0);
    }

    @Test
    public void mainPageTabsListServerSongsAndRowOpensPlayer() {
        MainPage page = open(intro(), R.id.llv_top20, MainPage.class);
        ListView top = (ListView) page.findViewById(R.id.lsv_top);
        waitForRows(top, server("TopRate/1/20/1"));

        // Tab 2 is the one holding lsv_recent.
        tab(page, 2);
        ListView recent = (ListView) page.findViewById(R.id.lsv_recent);
        List<String> expected = server("RecentDownloads/1/20/1");
        waitForRows(recent, expected);

        // Row 3 is tapped, so the player must receive the whole recent list with position 3, not
        // just the tapped song.
        tapRow(recent, 3);
        Intent player = Flow.startOf(PlayerHolder2.class);
        assertEquals(expected, names(player));
        assertEquals(3, player.getIntExtra(gmc.position, -1));
    }

    @Test
    public void topTabHidesItsLoadingBarWhenTheServerFails() {
        Intro intro = intro();
        String list = gmc.URL_Top_Rated;
        // The shared static URL is pointed at a path with no list so the top tab's request fails;
        // finally restores it for later tests.
        gmc.URL_Top_Rated = gmc.NourSite + "noSuchList";
        try {
            ListView top = (ListView) open(intro, R.id.llv_top20, MainPage.class).findViewById(R.id.lsv_top);
            // The loading bar is a sibling of the list, found through the list's parent. On
            // failure it must fade to alpha 0 rather than stay shown.
            final View bar = ((View) top.getParent()).findViewById(R.id.llv_pbload);
            Flow.waitFor("the top tab's loading bar faded out", () -> bar.getAlpha() == 0f);
        } finally {
            gmc.URL_Top_Rated = list;
        }
    }

    @Test
    public void downloadsPageOnScrollAndShowEachRowOnce() {
        Intro intro = intro();
        List<String> page1 = server("MostDownloads/1/20/1");
        // The expected full list is the first page followed by the second page, in order; because
        // rows are compared exactly, any repeated row fails.
        List<String> both = new ArrayList<>(page1);
        both.addAll(server("MostDownloads/1/20/2"));

        ListView most = (ListView) open(intro, R.id.llv_most_downloaded, MainPage.class).findViewById(R.id.lsv_most);
        waitForRows(most, page1);
        // Reaching the end of the list must fetch and append the second page.
        scrollToEnd(most);
        waitForRows(most, both);

        // Again, now with the rows saved and the first page cached: the saved rows show until it is in.
        int saved = DBdata.getInstance(intro).return_Audio_by_tag(100).size();
        // Tag 100 holds the rows stored during the first visit; since both pages were shown, more
        // than one page's worth must be saved.
        assertTrue(saved > page1.size());
        List<Integer> shown = new ArrayList<>();
        intro.findViewById(R.id.llv_most_downloaded).performClick();
        // The screen is built by counting, so every row count lsv_most passes through on this
        // second visit is recorded.
        most = (ListView) counting(MainPage.class, R.id.lsv_most, shown).findViewById(R.id.lsv_most);
        waitForRows(most, page1);
        // One recorded count equal to saved shows the stored rows were displayed before the fresh
        // first page replaced them.
        assertTrue("shown " + shown + ", saved " + saved, shown.contains(saved));
        scrollToEnd(most);
        waitForRows(most, both);
    }

    /** Starts the screen the app asked for, noting a list's row count each time that list changes. */
    private static <T extends FragmentActivity> T counting(Class<T> screen, final int list, final List<Integer> counts) {
        // Only create runs before the callback is registered; the remaining lifecycle steps come
        // afterwards in the return statement.
        ActivityController<T> start = Robolectric.buildActivity(screen, Flow.startOf(screen)).create();
        // false limits the callback to this manager's own fragments, not their child fragments.
        start.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                final ListView found = (ListView) v.findViewById(list);
                // Fragments without the list id are skipped. Each change notification appends the
                // adapter's count at that moment.
                if (found != null) found.getAdapter().registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        counts.add(found.getAdapter().getCount());
                    }
                });
            }
        }, false);
        // postCreate and visible follow the usual launch order, so the screen is laid out as in a
        // real start.
        return start.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void moreChoicesTabListsPagesAndPlaysInRow() {
        MoreChoices more = open(intro(), R.id.llv_more_for_you, MoreChoices.class);
        // moreTab returns the MoreChoices_Item whose sender argument is 104, and throws if there
        // is none.
        final ListView list = (ListView) moreTab(more, 104).getView().findViewById(R.id.lsv_more);
        final List<String> all = server("ForYou/1/100/1");
        // The reply must exceed 20 rows so that scrolling later has rows to add.
        assertTrue(all.size() > 20);
        Flow.waitFor("for-you rows in the server's order", () -> {
            List<String> rows = rows(list);
            // The rows must be a prefix of the server order at least 20 long, so the check passes
            // whatever size the first load has.
            return rows.size() >= 20 && rows.equals(all.subList(0, rows.size()));
        });

        // Moving back to the top and settling makes child 1 list row 1 when its in-row play button
        // is clicked.
        list.setSelection(0);
        Flow.settle(500);
        final int[] redrawn = {0};
        // Counts adapter refreshes from here on; the in-row play must refresh the tab at least
        // once.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });
        list.getChildAt(1).findViewById(R.id.llv_playinside).performClick();
        assertTrue("the tab was refreshed", redrawn[0] > 0);
        // Play is requested by starting PlayerOnBack with action PLAY; Robolectric records that
        // intent without running it.
        Intent play = shadowOf(Flow.app()).getNextStartedService();
        assertEquals(PlayerOnBack.class.getName(), play.getComponent().getClassName());
        assertEquals("PLAY", play.getAction());

        // Reaching the end must bring in the remaining rows, up to the full reply.
        scrollToEnd(list);
        waitForRows(list, all);
    }

    @Test
    public void songEndRefreshesTheListItCameFrom() {
        // host's part: every preview is a one-second song
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The service is built directly so that playToEnd can feed it the intents the app starts;
        // it is destroyed at the end of the test.
        ServiceController<PlayerOnBack> service = Robolectric.buildService(PlayerOnBack.class).create();
        Intro intro = intro();
        MainPage main = open(intro, R.id.llv_top20, MainPage.class);
        ListView top = (ListView) main.findViewById(R.id.lsv_top);
        waitForRows(top, server("TopRate/1/20/1"));
        // The test polls until the song ends rather than stepping the clock.
        int[] redrawn = playToEnd(top, service.get());
        main.findViewById(R.id.rlv_player_btn).performClick();
        // redrawn counts from the start of playback: the refresh at the song's end plus the one
        // from the mini player's button make exactly 2.
        assertEquals("the mini player's button refreshed the list", 2, redrawn[0]);

        // The same Intro and service are reused, so a song ending on MoreChoices must refresh that
        // list too.
        MoreChoices more = open(intro, R.id.llv_more_for_you, MoreChoices.class);
        ListView list = (ListView) moreTab(more, 104).getView().findViewById(R.id.lsv_more);
        Flow.waitFor("for-you rows", () -> rows(list).size() >= 20);
        playToEnd(list, service.get());
        service.destroy();
    }

    /** Plays a row's song through the service until it ends; counts the list's refreshes since it started. */
    private static int[] playToEnd(ListView list, PlayerOnBack service) {
        list.setSelection(0);
        Flow.settle(500);
        list.getChildAt(1).findViewById(R.id.llv_playinside).performClick();
        Flow.waitFor("playing", () -> {
            // Started service intents are handed to the real service on each poll, since
            // Robolectric only records them. The loop empties the queue before isPlaying is
            // checked.
            for (Intent i; (i = shadowOf(Flow.app()).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
            return PlayerOnBack.isPlaying();
        });
        int[] redrawn = {0};
        // Registered after playback starts, so only later refreshes are counted, including the one
        // at the song's end.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });
        Flow.waitFor("the list refreshed at the song's end", () -> redrawn[0] > 0);
        // The live array is returned; the observer stays registered and keeps counting for the
        // caller.
        return redrawn;
    }

    @Test
    public void mainPageDrawerOpensTheCategoryAndRowOpensPlayer() {
        MainPage page = open(intro(), R.id.llv_top20, MainPage.class);
        ListView drawer = drawer(page, R.id.dr_layout);
        // The title is read before the tap; Category_Main must open with the tab of that name
        // selected.
        String name = title(drawer, 2, R.id.txt_menu_title);
        tapRow(drawer, 2);

        Category_Main cats = Flow.followTo(Category_Main.class);
        assertEquals(name, selectedTab(cats));
        ListView list = catList(cats);
        // catID maps the tab name to its id through the Main/1 reply, so the expected rows belong
        // to the same category.
        List<String> expected = server("AudioByCat/" + catID(name) + "/1/20/1");
        waitForRows(list, expected);
        Flow.settle(1000); // the next page is asked for too: its reply has no "audios"

        tapRow(list, 1);
        Intent player = Flow.startOf(PlayerHolder2.class);
        assertEquals(expected, names(player));
        assertEquals(1, player.getIntExtra(gmc.position, -1));
    }

    @Test
    public void categoryDrawerSwitchesCategoryAndRowsShowOnce() {
        tapRow(drawer(open(intro(), R.id.llv_top20, MainPage.class), R.id.dr_layout), 1);
        Category_Main cats = Flow.followTo(Category_Main.class);
        // Away and back before the first page is in: it is asked for once.
        TabLayout tabs = (TabLayout) cats.findViewById(R.id.tabs);
        int at = tabs.getSelectedTabPosition();
        // Picks a tab other than the selected one: if at is 0 it selects 1, otherwise it selects
        // 0.
        tabs.getTabAt(at == 0 ? 1 : 0).select();
        tabs.getTabAt(at).select();
        String first = selectedTab(cats);
        List<String> firstRows = server("AudioByCat/" + catID(first) + "/1/20/1");
        // The exact match to one page means that a second request, which would append duplicates,
        // fails the check.
        waitForRows(catList(cats), firstRows);

        ListView drawer = drawer(cats, R.id.dr_layout_inner);
        String other = title(drawer, 3, R.id.txt_menu_title);
        // Row 3 of the inner drawer must select the tab whose title it shows.
        tapRow(drawer, 3);
        assertEquals(other, selectedTab(cats));
        waitForRows(catList(cats), server("AudioByCat/" + catID(other) + "/1/20/1"));

        tapRow(drawer, 1);
        assertEquals(first, selectedTab(cats));
        Flow.settle(1000);
        // After returning to the first category and settling, its list must still hold exactly one
        // copy of firstRows.
        assertEquals(firstRows, rows(catList(cats)));
    }

    @Test
    public void mainPageMenuAndDrawerLeadToWalletSearchAndHome() {
        MainPage page = open(intro(), R.id.llv_top20, MainPage.class);
        // Each menu item and drawer row must start its own screen; startOf is called with the
        // class each one is expected to start.
        shadowOf(page).clickMenuItem(R.id.action_wallet);
        Flow.startOf(PlaceHolder.class);
        shadowOf(page).clickMenuItem(R.id.action_search);
        Flow.startOf(Search_me.class);
        tapRow(drawer(page, R.id.dr_layout), 0);
        Flow.startOf(Intro.class);
    }

    // ---------------------------------------------------------------- helpers

    /** A signed-in user on Intro, once its sections and categories are stored. */
    private static Intro intro() {
        Flow.signedIn();
        final Intro intro = Flow.start(Intro.class);
        // Four categories are needed because the drawer tests tap rows up to index 3.
        Flow.waitFor("categories stored", () -> DBdata.getInstance(intro).return_all_Categories().size() >= 4);
        return intro;
    }

    private static <T extends FragmentActivity> T open(Intro intro, int button, Class<T> screen) {
        intro.findViewById(button).performClick();
        return Flow.followTo(screen);
    }

    /** The song names the stand-in answers for a path under gmc.NourSite. */
    private static List<String> server(String path) {
        List<String> names = new ArrayList<>();
        try {
            JSONArray audios = new JSONObject(get(path)).getJSONArray("audios");
            for (int i = 0; i < audios.length(); i++) names.add(audios.getJSONObject(i).getString("name"));
        } catch (Exception e) {
            // Any I/O or JSON failure becomes an AssertionError, so callers need not declare
            // checked exceptions.
            throw new AssertionError(e);
        }
        return names;
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(gmc.NourSite + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole body in 4096-byte chunks; it is decoded as UTF-8 so that non-ASCII
            // names compare equal to the titles shown in the rows.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static int catID(String name) {
        try {
            // Categories are looked up in cats.cats of the Main/1 reply; an unknown name raises an
            // AssertionError instead of returning a default id.
            JSONArray cats = new JSONObject(get("Main/1")).getJSONObject("cats").getJSONArray("cats");
            for (int i = 0; i < cats.length(); i++) {
                if (cats.getJSONObject(i).getString("name").equals(name)) return cats.getJSONObject(i).getInt("id");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no category " + name);
    }

    /** The titles of a song list's rows, as its rows show them. */
    private static List<String> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // The listviewanimations decorator wraps the real adapter; unwrapping it reads the song
        // rows directly.
        if (adapter instanceof BaseAdapterDecorator) adapter = ((BaseAdapterDecorator) adapter).getDecoratedBaseAdapter();
        List<String> titles = new ArrayList<>();
        // Each row is rendered fresh through getView with no recycled view, so titles are read
        // even for rows that are off screen.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(title(adapter, list, i, R.id.txt_title));
        return titles;
    }

    private static String title(ListView list, int i, int id) {
        return title(list.getAdapter(), list, i, id);
    }

    private static String title(Adapter adapter, ViewGroup parent, int i, int id) {
        return ((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString();
    }

    private static void waitForRows(final ListView list, final List<String> expected) {
        // An empty expectation would match an empty list, so it is refused.
        assertTrue(expected.size() > 0);
        try {
            Flow.waitFor("rows " + expected, () -> rows(list).equals(expected));
        } catch (AssertionError timedOut) {
            // If the wait fails, this comparison reports expected against actual rows. The
            // original error is rethrown in case the rows matched by then.
            assertEquals(expected, rows(list));
            throw timedOut;
        }
    }

    private static void scrollToEnd(ListView list) {
        Flow.settle(200); // a pending relayout would put the list back where it was
        // Selecting the last index, for example 19 for 20 rows, brings the end of the list on
        // screen; the next settle lets the work that follows run.
        list.setSelection(list.getCount() - 1);
        Flow.settle(200);
    }

    /** Taps a row as the list shows it. */
    private static void tapRow(ListView list, int position) {
        Flow.settle(200);
        list.setSelection(position);
        Flow.settle(200);
        // Children are indexed from the first visible row, so position 3 with first visible
        // position 2 is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The item id is taken from the list, so click listeners receive the real id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Flow.settle(500);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Intent player) {
        assertEquals(PlayerHolder2.class.getName(), player.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Data_Audio audio : (ArrayList<Data_Audio>) player.getSerializableExtra(gmc.audioList)) {
            names.add(audio.getName());
        }
        return names;
    }

    private static void tab(MainPage page, int index) {
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(index).select();
        // Lets the pager switch pages and the tab's fragment load.
        Flow.settle(500);
    }

    private static MoreChoices_Item moreTab(MoreChoices more, int sender) {
        for (Fragment f : more.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreChoices_Item && f.getArguments().getInt("sender") == sender) return (MoreChoices_Item) f;
        }
        throw new AssertionError("no tab " + sender);
    }

    private static ListView catList(Category_Main cats) {
        Flow.settle(500);
        ViewPager pager = (ViewPager) cats.findViewById(R.id.pager_2);
        // The current page's fragment is obtained through the pager adapter's instantiateItem at
        // the current index.
        Cat_Item page = (Cat_Item) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // Category pages use the lsv_recent id for their list.
        return (ListView) page.getView().findViewById(R.id.lsv_recent);
    }

    private static String selectedTab(Category_Main cats) {
        Flow.settle(500);
        TabLayout tabs = (TabLayout) cats.findViewById(R.id.tabs);
        // String.valueOf turns a null tab text into "null" instead of throwing.
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    private static ListView drawer(FragmentActivity screen, int id) {
        return firstList(screen.getSupportFragmentManager().findFragmentById(id).getView());
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null if there
     * is none.
     */
    private static ListView firstList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
