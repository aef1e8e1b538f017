/*
 * Exercises artist browsing: AllArtists with its paged list and retry offer, ArtistPage with its
 * albums, Album's songs opening PlayerHolder2, and SearchArtist, against the server and the DBdata
 * store. freshUser runs before and after each test, so every test begins signed in as the seed
 * user with empty tables even though the store is a singleton. Lists are checked by waiting
 * through Flow for an exact row count, row titles are read by asking the adapter for a fresh row
 * view, and taps go through the helpers at the end. offline() clears the active network so a
 * screen started afterwards must show what an earlier visit stored.
 */
package com.selvetra.me;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;
import syteTec.DBdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: AllArtists, ArtistPage, Album and SearchArtist against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {

    /** A signed-in user with nothing stored yet; the store (a singleton) outlives each test. */
    @Before
    @After
    public void freshUser() {
        Flow.signedIn();
        // Emptying the tables also drops the people's choice songs and cached artists that other
        // tests rely on counting.
        DBdata.getInstance(Flow.app()).Delete_All_Tables();
    }

    @Test
    public void introMoreOpensAllArtistsWhichPagesAndOpensAnArtist() {
        Intro intro = Flow.start(Intro.class);
        intro.findViewById(R.id.llv_more_art).performClick();
        AllArtists all = Flow.followTo(AllArtists.class);
        ListView list = (ListView) all.findViewById(R.id.lsv_allart);
        // The first page holds 20 artists.
        rows(list, 20);
        assertEquals("سلمى الراوي", title(list, 0));
        // scrolling near the end asks for page 2 (the last 5 artists)
        list.setSelection(19);
        // After the selection reaches the last row the list grows to 25, the second page adding 5.
        rows(list, 25);
        tap(list, 21);
        // The row at position 21 carries artist id 22 in the intent to ArtistPage.
        assertEquals(22, Flow.startOf(ArtistPage.class).getIntExtra(gmc.artID, -1));
    }

    @Test
    public void incompleteArtistIsSkippedAndStoredArtistsShowOffline() {
        AllArtists all = Flow.start(AllArtists.class);
        ListView list = (ListView) all.findViewById(R.id.lsv_allart);
        rows(list, 20);
        // a page-2 reply whose first entry lacks country and img
        all.new UpdateString().execute("{\"0\":{\"id\":40,\"name\":\"ناقص\"},\"1\":{\"id\":41,"
                + "\"name\":\"كامل\",\"country\":\"العراق\",\"img\":\"" + gmc.NourSite + "files/img/artist_1.png\"}}", 2);
        // Only the complete entry is added, taking the list from 20 to 21 rows, and it lands at
        // position 20.
        rows(list, 21);
        assertEquals("كامل", title(list, 20));

        offline();
        // A new AllArtists started offline must fill itself from the store, here with 10 rows.
        ListView stored = (ListView) Flow.start(AllArtists.class).findViewById(R.id.lsv_allart);
        rows(stored, 10);
        assertEquals("أحمد السامرائي", title(stored, 0));
    }

    @Test
    public void failedPageSaysSoAndItsRetryLoadsIt() {
        String artists = gmc.URL_Artists;
        // Saved above and restored in finally, so only this first load fails.
        gmc.URL_Artists = gmc.NourSite + "noSuchList"; // the server answers with an error
        final AllArtists all;
        try {
            all = Flow.start(AllArtists.class);
            Flow.waitFor("the retry offer", new Flow.Check() {
                public boolean ok() {
                    // The snackbar's action view exists only once the failure has been reported
                    // with a retry offer.
                    return all.findViewById(R.id.snackbar_action) != null;
                }
            });
        } finally {
            gmc.URL_Artists = artists;
        }
        assertEquals(all.getString(R.string.network_error),
                ((TextView) all.findViewById(R.id.snackbar_text)).getText().toString());
        // The retry runs with the restored URL, so the first page of 20 loads.
        all.findViewById(R.id.snackbar_action).performClick();
        rows((ListView) all.findViewById(R.id.lsv_allart), 20);
    }

    @Test
    public void artistPageShowsInfoAndAlbumsCachedThenOpensAnAlbum() {
        ArtistPage page = artistPage(1);
        final RecyclerView albums = (RecyclerView) page.findViewById(R.id.rcv_list);
        // The album at position 1 is album 2 of artist 1, as the intent extras below show.
        tapRow(albums, 1);
        Intent album = Flow.startOf(Album.class);
        assertEquals(2, album.getIntExtra(gmc.albumID, -1));
        assertEquals(1, album.getIntExtra(gmc.artID, -1));

        offline();
        // Offline, loaded still needs the name and two albums, so both must come from what the
        // first visit stored.
        artistPage(1);
    }

    @Test
    public void introArtistAlbumSongOpensPlayerAndStaysOutOfPeoplesChoice() {
        Intro intro = Flow.start(Intro.class);
        final DBdata db = DBdata.getInstance(Flow.app());
        Flow.waitFor("people's choice stored", new Flow.Check() {
            public boolean ok() {
                // The intro stores ten songs tagged as people's choice; the test waits for exactly
                // that many.
                return db.return_Audio_by_tag(gmc.tag_Audience).size() == 10;
            }
        });
        // Kept to compare at the end, after a song has been played from an album.
        ArrayList<Integer> choice = ids(db.return_Audio_by_tag(gmc.tag_Audience));
        // album 1 holds songs 1, 11 and 21; only 21 is among the most liked
        assertTrue(choice.contains(21));
        assertFalse(choice.contains(11));

        // the artists strip: a tile per artist, named in txt_song_choose
        final ViewGroup strip = (ViewGroup) intro.findViewById(R.id.llv_art);
        // A one-element array lets the anonymous check hand the found tile back.
        final View[] tile = new View[1];
        Flow.waitFor("the artist's tile", new Flow.Check() {
            public boolean ok() {
                for (int i = 0; i < strip.getChildCount(); i++) {
                    TextView name = (TextView) strip.getChildAt(i).findViewById(R.id.txt_song_choose);
                    // Tiles are matched by the artist name shown in txt_song_choose; the last
                    // match wins.
                    if ("سلمى الراوي".equals(name.getText().toString())) tile[0] = strip.getChildAt(i);
                }
                return tile[0] != null;
            }
        });
        tile[0].performClick();
        ArtistPage page = loaded(Flow.followTo(ArtistPage.class));
        tapRow((RecyclerView) page.findViewById(R.id.rcv_list), 0);
        Album album = Flow.followTo(Album.class);
        RecyclerView songs = (RecyclerView) album.findViewById(R.id.rcv_list);
        // Album 1 lists three songs, in the order 1, 11, 21.
        count(songs, 3);
        tapRow(songs, 1);
        Intent player = Flow.startOf(PlayerHolder2.class);
        @SuppressWarnings("unchecked")
        ArrayList<Data_Audio> list = (ArrayList<Data_Audio>) player.getSerializableExtra(gmc.audioList);
        assertEquals(3, list.size());
        // The player gets the whole album list of 3 and position 1, which is song 11.
        assertEquals(1, player.getIntExtra(gmc.position, -1));
        assertEquals(11, list.get(1).getId());

        // Opening a song from an album leaves the people's choice list exactly as it was.
        assertEquals(choice, ids(db.return_Audio_by_tag(gmc.tag_Audience)));
    }

    @Test
    public void searchArtistFromTheMenuFindsByNameOrSaysWhyNot() {
        AllArtists all = Flow.start(AllArtists.class);
        shadowOf(all).clickMenuItem(R.id.action_search);
        SearchArtist search = Flow.followTo(SearchArtist.class);
        final ListView list = (ListView) search.findViewById(R.id.lsv_search);
        final View none = search.findViewById(R.id.txt_no_results);
        TextView status = (TextView) search.findViewById(R.id.mStatusView);

        // A blank query shows search_artist_empty and leaves the list empty.
        search(search, " ");
        assertEquals(search.getString(R.string.search_artist_empty), status.getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        search(search, "لا أحد");
        Flow.waitFor("no match", new Flow.Check() {
            public boolean ok() {
                // A name with no match shows the no-results text once the reply arrives.
                return none.getVisibility() == View.VISIBLE;
            }
        });

        // Part of a name is enough to find the artist; one row comes back and the no-results text
        // hides again.
        search(search, "الدليمي");
        rows(list, 1);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("علي الدليمي", title(list, 0));
        tap(list, 0);
        assertEquals(22, Flow.startOf(ArtistPage.class).getIntExtra(gmc.artID, -1));
    }

    //*************************** helpers ***************************//

    /** Opens the artist page as AllArtists and SearchArtist do; waits for artist 1's name and 2 albums. */
    private static ArtistPage artistPage(int artID) {
        return loaded(Flow.start(ArtistPage.class,
                new Intent(Flow.app(), ArtistPage.class).putExtra(gmc.artID, artID)));
    }

    private static ArtistPage loaded(final ArtistPage page) {
        // Two albums must be listed for artist 1 before the page counts as loaded.
        count((RecyclerView) page.findViewById(R.id.rcv_list), 2);
        Flow.waitFor("artist name", new Flow.Check() {
            public boolean ok() {
                // The action bar title is set to the artist's name once the page's data arrives.
                return "سلمى الراوي".equals(String.valueOf(page.getSupportActionBar().getTitle()));
            }
        });
        return page;
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void search(SearchArtist screen, String text) {
        EditText edit = (EditText) screen.findViewById(R.id.edt_search);
        edit.setText(text);
        // The search runs on the keyboard's search action, as when the user presses it, not on
        // each keystroke.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void rows(final ListView list, final int n) {
        Flow.waitFor(n + " rows", new Flow.Check() {
            public boolean ok() {
                // Waits for an exact count, so a list that overshoots also times out.
                return list.getAdapter().getCount() == n;
            }
        });
    }

    private static void count(final RecyclerView list, final int n) {
        Flow.waitFor(n + " rows", new Flow.Check() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == n;
            }
        });
    }

    private static String title(ListView list, int position) {
        // Asks the adapter for a new row view, so the title can be read even for rows not on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    /** Brings the row into view and taps it. */
    private static void tap(ListView list, int position) {
        // setSelection scrolls the row into view; settle lets the layout happen.
        list.setSelection(position);
        Flow.settle(100);
        // The child index is the position less the first visible position, as ListView holds only
        // visible rows.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the row of a RecyclerView list (RCV_Album, RCV_Audio) once it is laid out. */
    private static void tapRow(final RecyclerView list, final int position) {
        Flow.waitFor("row " + position + " laid out", new Flow.Check() {
            public boolean ok() {
                // A view holder exists for the position only once the RecyclerView has laid that
                // row out.
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.llv_audio_container).performClick();
    }

    private static ArrayList<Integer> ids(ArrayList<Data_Audio> audios) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Data_Audio a : audios) ids.add(a.getId());
        return ids;
    }
}
