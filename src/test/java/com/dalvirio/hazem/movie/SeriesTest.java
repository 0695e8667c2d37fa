/*
 * Tests the series tab against StandInServer's series task. The list loads a page at a time,
 * scrolling to the end adds the next page, and a pull to refresh starts over at page one. Tapping
 * a series starts SeriesDetailsActivity with its idd, and an episode there opens the player sheet.
 * A series without episodes gives a toast and starts nothing. open() logs in, shows tab 6 and
 * keeps its view and recycler list for each test.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvirio.hazem.movie.ui.mobileui.activities.SeriesDetailsActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SeriesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SeriesTest extends AppTest {
    private TabMainActivity tabs;
    private View tab;
    private RecyclerView list;

    @Before
    public void open() {
        tabs = openTabs(USER, PASSWORD, "12");
        tab = showTab(tabs, 6, SeriesListFragment.class).getView();
        list = tab.findViewById(R.id.recycler_view);
    }

    @Test
    public void seriesComeAPageAtATimeAndRefreshStartsAgain() {
        assertEquals("Harbour Police", rows(list, 20).get(0));
        scrollToEnd(list);
        // With per_page left at 20, StandInServer.page slices indices 0 to 19 for page 1 and 20 to
        // min(total, 40) - 1 for page 2. Twenty-three rows therefore means page 2 added three, the
        // last at index 22.
        assertEquals("Second Innings", rows(list, 23).get(22));
        pullToRefresh((SwipeRefreshLayout) tab.findViewById(R.id.swipeLayout));
        assertEquals("Harbour Police", rows(list, 20).get(0));
    }

    @Test
    public void aSeriesListsItsEpisodesAndAnEpisodePlays() {
        rows(list, 20);
        tapRow(list, 0);
        Intent details = nextStarted(tabs);
        // The first row's idd is 2 and the second's is 3, as checked below, so ids come from the
        // data and not from row positions.
        assertEquals(2, details.getIntExtra("idd", 0));
        SeriesDetailsActivity screen = Robolectric.buildActivity(SeriesDetailsActivity.class, details).setup().get();
        assertEquals("Harbour Police", text(screen.getWindow().getDecorView(), R.id.series_title));
        assertEquals("Detectives of a busy port.", text(screen.getWindow().getDecorView(), R.id.series_plot));
        ListView episodes = screen.findViewById(R.id.episode_list);
        // StandInServer.shape makes entries Episode 1 to Episode n. slug lower-cases the title and
        // turns each run of other characters into '-', so Harbour Police's second episode is
        // series/harbour-police/e2.mp4.
        assertEquals(3, episodes.getAdapter().getCount());
        assertEquals("Episode 2", episodes.getAdapter().getItem(1));
        shadowOf(episodes).performItemClick(1);
        assertEquals("https://cdn.moviestream.example/series/harbour-police/e2.mp4", playerSheetUrl(screen));

        tapRow(list, 1);
        assertEquals(3, nextStarted(tabs).getIntExtra("idd", 0));
    }

    @Test
    public void aSeriesWithNoEpisodesIsNotAvailable() {
        rows(list, 20);
        tapRow(list, 2);
        // The toast is compared character for character, trailing space included. shape gives an
        // empty nginx array to a series whose episodes count is 0.
        assertEquals("This Series dont available now you can check anther time ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}
