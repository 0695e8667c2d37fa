/*
 * Runs each tab of TabMainActivity against StandInServer's listings after open() logs in. It
 * covers catchup by language, standard TV with language toggles, premium sports and hotstar with
 * directories that open in place, and my requests with its own-only switch and refresh. Two tests
 * cover the lifecycle: a fetch that fails after the activity is destroyed, and recreating the
 * activity with the player sheet up. Expected streams come from urls StandInServer builds from a
 * title's slug.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvirio.hazem.movie.ui.mobileui.activities.HotstarShowsActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CatchupFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.HotstarListFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.MyRequetsListFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.PermiumSportsFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.StandardTVFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class TabsTest extends AppTest {
    private TabMainActivity tabs;

    @Before
    public void open() {
        tabs = openTabs(USER, PASSWORD, "12");
    }

    @Test
    public void catchupListsTheChosenLanguageAndPlaysAnEntrysId() {
        assertEquals("Premium IPTV", text(tabs.getWindow().getDecorView(), R.id.title_toolbar));
        View tab = showTab(tabs, 1, CatchupFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("Morning Show", "Evening Serial"), rows(list, 2));
        ((Spinner) tab.findViewById(R.id.spinner_lng)).setSelection(2);
        assertEquals(Arrays.asList("Comedy Hour"), rows(list, 1));
        tapRow(list, 0);
        assertEquals("https://cdn.streamhub.example/catchup/tel-comedy-hour.m3u8", playerSheetUrl(tabs));
    }

    @Test
    public void standardTvListsALanguageAndOpensDirectories() {
        View tab = showTab(tabs, 3, StandardTVFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("Sun Tamil", "Vijay Live", "Tamil Music"), rows(list, 3));
        // Tamil Music is a directory: its url is the same listing plus &path=Tamil+Music, so its
        // items replace the rows in the same list.
        tapRow(list, 2);
        assertEquals(Arrays.asList("Isai Aruvi", "Sun Music"), rows(list, 2));
        tapRow(list, 1);
        // A plain entry's url is live/<slug>.m3u8, and slug turns Sun Music into sun-music.
        assertEquals("https://cdn.streamhub.example/live/sun-music.m3u8", playerSheetUrl(tabs));

        tab.findViewById(R.id.hin_lang_ToggleButton).performClick();
        assertEquals(Arrays.asList("Star Plus", "Hindi News"), rows(list, 2));
        // The toggle for the language now shown is expected to be disabled after its click.
        assertFalse(tab.findViewById(R.id.hin_lang_ToggleButton).isEnabled());
    }

    @Test
    public void premiumSportsOpensDirectoriesAndPlaysEntries() {
        RecyclerView list = showTab(tabs, 4, PermiumSportsFragment.class).getView().findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("Cricket Live", "Football", "Tennis Open"), rows(list, 3));
        tapRow(list, 1);
        assertEquals(Arrays.asList("Premier Match", "Cup Highlights"), rows(list, 2));
        tapRow(list, 0);
        assertEquals("https://cdn.streamhub.example/live/premier-match.m3u8", playerSheetUrl(tabs));
    }

    @Test
    public void myRequestsAreSortedAndTheSwitchShowsOnlyMine() {
        View tab = showTab(tabs, 5, MyRequetsListFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // The expected order is alphabetical.
        assertEquals(Arrays.asList("Arctic Tale", "Blue Lagoon", "Cinema Paradise", "Monsoon Wedding", "Sunrise Boulevard"),
                rows(list, 5));
        // listmovie.php keeps only the requests whose username matches when the query carries one,
        // so the switch narrows the list to two.
        tab.findViewById(R.id.hd_switch).performClick();
        assertEquals(Arrays.asList("Monsoon Wedding", "Sunrise Boulevard"), rows(list, 2));
        tab.findViewById(R.id.hd_switch).performClick();
        tab.findViewById(R.id.hd_switch).performClick();
        // Two more clicks turn the switch back on, and settledRows must still end on only the two
        // own rows.
        assertEquals(Arrays.asList("Monsoon Wedding", "Sunrise Boulevard"), settledRows(list, 2));

        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeLayout);
        pullToRefresh(swipe);
        // Right after the pull the list is empty and the spinner shows; once the rows arrive,
        // refreshing stops.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(swipe.isRefreshing());
        assertEquals(Arrays.asList("Monsoon Wedding", "Sunrise Boulevard"), rows(list, 2));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFetchThatFailsAfterTheScreenClosedIsDropped() {
        MyRequetsListFragment requests = showTab(tabs, 5, MyRequetsListFragment.class);
        SwipeRefreshLayout swipe = requests.getView().findViewById(R.id.swipeLayout);
        rows(requests.getView().findViewById(R.id.recycler_view), 5);
        // StandInServer listens only on ports 80 and 443, so nothing it runs answers on port 9.
        requests.fetchData("http://api.movielist.example:9/listmovie.php");
        // tabsScreen is driven through pause, stop and destroy in lifecycle order before the
        // failure can arrive.
        tabsScreen.pause().stop().destroy();
        // There is no other assertion: the test passes if refreshing ends and handling the failure
        // after destroy throws nothing.
        waitUntil("the failure", () -> !swipe.isRefreshing());
    }

    @Test
    public void theTabsAndThePlayerSheetAreMadeAgainWithTheirState() {
        RecyclerView list = showTab(tabs, 3, StandardTVFragment.class).getView().findViewById(R.id.catchup_recyclerView);
        rows(list, 3);
        tapRow(list, 1);
        String stream = playerSheetUrl(tabs);
        // recreate() destroys the activity and builds a new one from its saved state, so the
        // sheet's stream and the tab's rows must survive it.
        tabs = tabsScreen.recreate().get();
        assertEquals(stream, playerSheetUrl(tabs));
        list = showTab(tabs, 3, StandardTVFragment.class).getView().findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("Sun Tamil", "Vijay Live", "Tamil Music"), rows(list, 3));
    }

    @Test
    public void hotstarShowsOpenTheirEntries() {
        // Without a show parameter hotstarnew lists shows, each with a url ending in &show= and
        // the encoded title. That is the listing HotstarShowsActivity is expected to load.
        RecyclerView shows = showTab(tabs, 7, HotstarListFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Coffee Talks", "Hill Station"), rows(shows, 2));
        tapRow(shows, 0);
        Intent next = nextStarted(tabs);
        assertEquals(HotstarShowsActivity.class.getName(), next.getComponent().getClassName());

        HotstarShowsActivity show = Robolectric.buildActivity(HotstarShowsActivity.class, next).setup().get();
        RecyclerView entries = show.findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("Coffee Talks S1E1", "Coffee Talks S1E2"), rows(entries, 2));
        tapRow(entries, 1);
        // slug turns "Coffee Talks S1E2" into coffee-talks-s1e2.
        assertEquals("https://cdn.streamhub.example/live/coffee-talks-s1e2.m3u8", playerSheetUrl(show));
    }
}
