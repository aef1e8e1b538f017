/*
 * Tests the two search screens. Search_me is opened from MainPage's menu and driven through its
 * action-bar AutoCompleteTextView and keyboard search key, while Search_act is driven directly
 * through onQueryTextSubmit. The shared helpers type a query, wait for the lsv_search list to fill
 * with txt_no_results hidden, and tap the first row. They then check that the last started
 * activity is Player2 and that gmc.Item holds the tapped song. Each test begins with
 * Flow.signedIn, and the query fragment used is expected to return SONG first.
 */
package com.selvetra.me;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import methods.Data_Audio;
import methods.gmc;
import syteTec.DBdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The single song expected for the fragment searched below; the suggestion, the first result
     * row and the player's item are all checked against it.
     */
    static final String SONG = "يا قمر";

    @Test
    public void songFoundByPartOfItsNameOpensInPlayer() {
        final Search_me search = openSearchFromList();
        searchFor(search, "قمر");
        final AutoCompleteTextView atx = field(search);
        Flow.waitFor("suggestion", new Flow.Check() {
            public boolean ok() {
                // Suggestions arrive asynchronously, so the adapter is polled until its first item
                // is SONG, not just until it is non-empty.
                return atx.getAdapter().getCount() > 0 && SONG.equals(atx.getAdapter().getItem(0));
            }
        });
        tapResult(search, SONG);
        assertPlayerOpenedOn(SONG);
    }

    @Test
    public void noMatchAndEmptyQueryShowNoResults() {
        final Search_me search = openSearchFromList();
        final TextView none = (TextView) search.findViewById(R.id.txt_no_results);
        // A query with no match must show the no-results text and hide pb_load, which shows the
        // request finished rather than is still running.
        searchFor(search, "zzzz");
        Flow.waitFor("no results for a query with no match", new Flow.Check() {
            public boolean ok() {
                return none.getVisibility() == View.VISIBLE
                        && search.findViewById(R.id.pb_load).getVisibility() == View.GONE;
            }
        });
        searchFor(search, "قمر");
        Flow.waitFor("results", new Flow.Check() {
            public boolean ok() {
                return none.getVisibility() == View.GONE;
            }
        });
        // The img_delwait click must clear the field, empty the result list and show the
        // no-results text again.
        search.getWindow().getDecorView().findViewById(R.id.img_delwait).performClick();
        assertEquals("", field(search).getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, ((ListView) search.findViewById(R.id.lsv_search)).getAdapter().getCount());
    }

    @Test
    public void upArrowClosesTheSearch() {
        Search_me search = openSearchFromList();
        // android.R.id.home is the action bar's up item, and handling it must finish the activity.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchActShowsTheReplyAndOpensThePlayer() {
        Flow.signedIn();
        // Not made visible: the host's SearchManager lists no global searchables (null), so the
        // menu's SearchView is not built here and its submit is called as the view would.
        final Search_act act = Robolectric.buildActivity(Search_act.class).create().start().resume().get();
        // a search the server fails ends the wait and says so
        String search = gmc.URL_SearchAudio;
        // URL_SearchAudio is a mutable static. Pointing it at a path with no list makes this
        // submit fail, and the finally restores it for the retry below and for later tests.
        gmc.URL_SearchAudio = gmc.NourSite + "noSuchList";
        try {
            act.onQueryTextSubmit("قمر");
        } finally {
            gmc.URL_SearchAudio = search;
        }
        final TextView status = (TextView) act.findViewById(R.id.mStatusView);
        // The failure must both hide pb_load and show R.string.network_error in mStatusView.
        Flow.waitFor("the error", new Flow.Check() {
            public boolean ok() {
                return act.findViewById(R.id.pb_load).getVisibility() == View.GONE
                        && act.getString(R.string.network_error).equals(status.getText().toString());
            }
        });
        // A retry on the same activity, with the URL restored, must now succeed.
        act.onQueryTextSubmit("قمر");
        tapResult(act, SONG);
        assertPlayerOpenedOn(SONG);
    }

    @Test
    public void storingACachedSongAsSearchResultKeepsItsListFlag() {
        final Search_me search = openSearchFromList();
        searchFor(search, "قمر");
        Flow.waitFor("result", new Flow.Check() {
            public boolean ok() {
                // Polls the activity's result_List field directly rather than its views.
                return search.result_List.size() > 0;
            }
        });
        Data_Audio song = search.result_List.get(0);
        DBdata db = DBdata.getInstance(search);
        song.setTag(100);
        db.insert_to_Audio_table(song);
        // After the song is stored with tag 100, it is stored again as a search result with
        // tag_Search. The check requires that tag 100 still finds the song afterwards.
        song.setTag(gmc.tag_Search);
        db.insert_to_Audio_table(song);
        assertEquals(SONG, db.return_Audio_by_tag(100).get(0).getName());
    }

    /** A signed-in user on a song list taps the search item of its menu. */
    private static Search_me openSearchFromList() {
        Flow.signedIn();
        MainPage main = Flow.start(MainPage.class);
        // Lets MainPage finish starting before its menu item is clicked.
        Flow.settle(100);
        // The search item is clicked as a view; followTo then builds the Search_me the click asked
        // to start.
        main.findViewById(R.id.action_search).performClick();
        return Flow.followTo(Search_me.class);
    }

    private static AutoCompleteTextView field(Search_me search) {
        return (AutoCompleteTextView) search.getWindow().getDecorView().findViewById(R.id.atx_search);
    }

    /** Types the text in the action-bar field and presses the keyboard's search key. */
    private static void searchFor(Search_me search, String text) {
        AutoCompleteTextView atx = field(search);
        // Focus, text and then the IME search action are applied in the order a user would produce
        // them; the editor action is what starts the search.
        atx.requestFocus();
        atx.setText(text);
        atx.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void tapResult(final android.app.Activity screen, final String name) {
        final ListView list = (ListView) screen.findViewById(R.id.lsv_search);
        Flow.waitFor("result " + name, new Flow.Check() {
            public boolean ok() {
                // Requires a non-empty adapter with the no-results text hidden, so a leftover
                // empty state cannot pass.
                return list.getAdapter().getCount() > 0
                        && screen.findViewById(R.id.txt_no_results).getVisibility() == View.GONE;
            }
        });
        // The list is never drawn, so populateItems lays out its rows before child 0 is read.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        list.performItemClick(row, 0, 0);
    }

    private static void assertPlayerOpenedOn(String name) {
        Intent started = null;
        // Drains the queue of started activities and keeps the last one, so any earlier starts are
        // skipped.
        for (Intent i; (i = shadowOf(Flow.app()).getNextStartedActivity()) != null; ) {
            started = i;
        }
        assertEquals(Player2.class.getName(), started.getComponent().getClassName());
        // The tapped song must be left in the static gmc.Item.
        assertEquals(name, gmc.Item.getName());
    }
}
