package com.selvetra.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;
import syteTec.DBdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {

    @Before
    public void user() {
        System.out.println("APP " + Flow.app().getClass() + " " + System.getProperty("selvetra.api"));
        Flow.signedIn();
        System.out.println("NOUR " + gmc.NourSite);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void allArtistsPagesFromIntroAndOpensArtist() {
        long t0 = System.currentTimeMillis();
        Intro intro = Flow.start(Intro.class);
        intro.findViewById(R.id.llv_more_art).performClick();
        System.out.println("T intro " + (System.currentTimeMillis() - t0));
        AllArtists all = Flow.followTo(AllArtists.class);
        System.out.println("T all " + (System.currentTimeMillis() - t0));
        final ListView list = (ListView) all.findViewById(R.id.lsv_allart);
        waitForCount(list, 20);
        assertEquals("سلمى الراوي", name(list, 0));
        System.out.println("T p1 " + (System.currentTimeMillis() - t0));
        list.setSelection(19);
        waitForCount(list, 25);
        System.out.println("T p2 " + (System.currentTimeMillis() - t0));
        click(list, 21);
        Intent open = started(ArtistPage.class);
        assertEquals(22, open.getIntExtra(gmc.artID, -1));
    }

    private static void waitForCount(final ListView list, final int n) {
        Flow.waitFor(n + " rows", new Flow.Check() {
            public boolean ok() {
                return list.getAdapter().getCount() == n;
            }
        });
    }

    /** Brings the row into view and taps it. */
    private static void click(ListView list, int position) {
        list.setSelection(position);
        Flow.settle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    /** The intent the app started last for the given screen, without starting it. */
    private static Intent started(final Class<? extends Activity> cls) {
        final Intent[] seen = new Intent[1];
        Flow.waitFor("start of " + cls.getSimpleName(), new Flow.Check() {
            public boolean ok() {
                for (Intent i; (i = shadowOf(Flow.app()).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        seen[0] = i;
                    }
                }
                return seen[0] != null;
            }
        });
        return seen[0];
    }
}
