/*
 * Tests the Movies tab, the third page of the tabs. Recent movies come twenty at a time, one
 * language filter applies at a time, and the HD switch picks between Tamil lists. Search returns
 * its text as SearchActivity's result, and MoviesActivity lists one category's movies. open shows
 * the tab before each test, after newProcess has reset the page counter and URL that paging
 * depends on.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.ui.mobileui.activities.MoviesActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.SearchActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.MoviesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MoviesTest extends AppTest {
    private TabMainActivity tabs;
    private View tab;
    private RecyclerView grid;

    @Before
    public void open() {
        tabs = openTabs(USER, PASSWORD, "12");
        tab = showTab(tabs, 2, MoviesFragment.class).getView();
        grid = tab.findViewById(R.id.catchup_recyclerView);
    }

    @Test
    public void recentMoviesComeTwentyAPageAndAMoviePlays() {
        // The first page holds 20 movies; scrolling to the end loads 6 more, 26 in all, with Quiet
        // Hours last.
        assertEquals("River of Lanterns", rows(grid, 20).get(0));
        scrollToEnd(grid);
        assertEquals("Quiet Hours", rows(grid, 26).get(25));
        tapRow(grid, 0);
        assertEquals("https://cdn.moviestream.example/movies/river-of-lanterns.mp4", playerSheetUrl(tabs));
    }

    @Test
    public void oneFilterAtATimeEachStartingAtPageOne() {
        rows(grid, 20);
        scrollToEnd(grid);
        rows(grid, 26);
        // A language filter replaces the recent list with that language's movies, starting again
        // at page one.
        tab.findViewById(R.id.TAM_lang_ToggleButton).performClick();
        assertEquals(Arrays.asList("River of Lanterns", "Chennai Nights", "Village Cricket"), rows(grid, 3));
        tab.findViewById(R.id.tel_lang_ToggleButton).performClick();
        assertEquals(Arrays.asList("Golden Harvest", "Hyderabad Blues", "Grandma's Kitchen"), rows(grid, 3));
        // Picking Telugu turns Tamil off, so only one toggle stays checked.
        assertFalse(((android.widget.ToggleButton) tab.findViewById(R.id.TAM_lang_ToggleButton)).isChecked());

        // Going back to recent restarts paging: 20 rows first, then 26 after a scroll.
        tab.findViewById(R.id.recent_ToggleButton).performClick();
        rows(grid, 20);
        scrollToEnd(grid);
        rows(grid, 26);
    }

    @Test
    public void theHdSwitchPicksTheOtherTamilCode() {
        tab.findViewById(R.id.TAM_lang_ToggleButton).performClick();
        rows(grid, 3);
        View hd = tab.findViewById(R.id.hd_switch);
        // The HD switch shows once Tamil is picked; switched on it lists two films, and off again
        // it brings back the three.
        assertEquals(View.VISIBLE, hd.getVisibility());
        hd.performClick();
        assertEquals(Arrays.asList("Temple Run Road", "Coastal Chase"), rows(grid, 2));
        hd.performClick();
        rows(grid, 3);
    }

    @Test
    public void pagingSurvivesAFilterPickedMidPageAndAnAnswerWithoutMovies() {
        rows(grid, 20);
        scrollToEnd(grid);
        // Kids is picked while the recent list's second page may still be loading; settledRows
        // checks that a late page does not add rows to the three Kids films.
        tab.findViewById(R.id.kidz_lang_ToggleButton).performClick();
        assertEquals(3, settledRows(grid, 3).size());

        // loading is set to false by hand; an answer with no movies must set it back to true, so
        // paging can go on.
        MoviesFragment.loading = false;
        MoviesFragment.fetchData(tabs, 8, "https://api.moviestream.example/api?task=isbypassactive", null, null);
        waitUntil("paging open again after an answer without movies", () -> MoviesFragment.loading);
    }

    /** Searches the movies for text from the Movies tab's menu. */
    private void searchFor(String text) {
        shadowOf(tabs).clickMenuItem(R.id.action_filter);
        Intent searchIntent = nextStarted(tabs);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.search_ET)).setText(text);
        search.findViewById(R.id.search_BTN).performClick();
        // SearchActivity returns its text as a result, which is passed back to the tabs as the
        // answer to searchIntent.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(tabs).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void searchReplacesTheGridAndCancelBringsBackRecentOnce() {
        rows(grid, 20);
        tab.findViewById(R.id.kidz_lang_ToggleButton).performClick();
        rows(grid, 3);
        // Searching "night" replaces the Kids list with the two titles that hold the word.
        searchFor("night");
        assertEquals(Arrays.asList("Chennai Nights", "Night Shift"), settledRows(grid, 2));

        // Picking a filter after a search shows that filter's list instead.
        tab.findViewById(R.id.english_lang_ToggleButton).performClick();
        rows(grid, 3);

        shadowOf(tabs).clickMenuItem(R.id.action_filter);
        Intent again = nextStarted(tabs);
        SearchActivity cancelled = Robolectric.buildActivity(SearchActivity.class, again).setup().get();
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // A cancelled search brings back recent movies, starting at River of Lanterns, and
        // settledRows checks that nothing is added later.
        shadowOf(tabs).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals("River of Lanterns", settledRows(grid, 20).get(0));
    }

    @Test
    public void aSearchPagesThroughItsOwnHits() {
        rows(grid, 20);
        // A search pages as well: "e" gives 20 hits first, then 2 more after a scroll.
        searchFor("e");
        rows(grid, 20);
        scrollToEnd(grid);
        assertEquals("Quiet Hours", settledRows(grid, 22).get(21));
    }

    @Test
    public void categoryMoviesListUnderTheirTitle() {
        // MoviesActivity takes the category's id and name as extras, and the name becomes the
        // screen's title.
        Intent intent = new Intent(app, MoviesActivity.class).putExtra("id", "1").putExtra("name", "Action");
        MoviesActivity screen = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        assertEquals("Action", screen.getTitle().toString());
        assertEquals(Arrays.asList("Monsoon Express", "Temple Run Road", "Chennai Nights", "Desert Storm",
                "Madurai Express", "Night Shift", "Coastal Chase"), rows(screen.findViewById(R.id.catchup_recyclerView), 7));

        intent = new Intent(app, MoviesActivity.class).putExtra("id", "2").putExtra("name", "Comedy");
        screen = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        // settledRows, so a second page arriving late would fail the count of five.
        assertEquals(Arrays.asList("Laugh Riot", "Hyderabad Blues", "Kochi Diaries", "Village Cricket", "Bollywood Dreams"),
                settledRows(screen.findViewById(R.id.catchup_recyclerView), 5));
    }
}
