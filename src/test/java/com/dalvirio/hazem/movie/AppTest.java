/*
 * Base class for the app's Robolectric tests. Before each test, newProcess resets the app's static
 * lists, credentials and paging counters. The helpers then drive screens the way a user would.
 * Answers from the network arrive on other threads, so every helper that reads the screen goes
 * through waitUntil, which idles the main looper until a condition holds or 15 seconds pass.
 * openTabs must run before anything that uses tabsScreen. The row helpers expect a list's adapter
 * to draw each row with view type 0, as a TextView or a CheckBox.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalvirio.hazem.movie.model.CategoryModel;
import com.dalvirio.hazem.movie.model.UserModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.MoviesActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.MoviesFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.PermiumSportsFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SelectVIdeoPlayerBottomSheet;
import com.dalvirio.hazem.movie.utils.Contact;
import com.dalvirio.hazem.movie.utils.ExpandableListDataPump;
import com.dalvirio.hazem.movie.utils.LoginSession;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app against the stand-in server, with the app's shared statics as a new process has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The default account, which openTabs and the server queries use unless a test names another.
     */
    protected static final String USER = "demo", PASSWORD = "demo123";
    /**
     * MoviesFragment.MoviesTVURL as it stood before the first test in this JVM, kept so every
     * later test starts from that same URL.
     */
    private static Uri recentMovies;
    protected Application app;
    /** The tabs screen that openTabs started, to pause, destroy or make again. */
    protected ActivityController<TabMainActivity> tabsScreen;

    /**
     * JUnit runs this before every test of every subclass, and statics outlive a test within one
     * JVM, so each shared list is cleared or replaced here to keep one test's data out of the
     * next.
     */
    @Before
    public void newProcess() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Fixes the device id the app reads, so the server lists this device's session as phone-1,
        // which LoginTest looks for.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        Contact.usernameString = USER;
        Contact.passwordString = PASSWORD;
        // Empty means nothing chosen yet; after ticking Sports and Kids, CategoryTest expects it
        // to read "12,15,".
        Contact.selectCatID = "";
        Contact.categoryModels = new ArrayList<>();
        Contact.selected = new ArrayList<>();
        Contact.StandardList.clear();
        Contact.ChannelList.clear();
        Contact.MovieList.clear();
        PermiumSportsFragment.SportsList.clear();
        MoviesActivity.movieList.clear();
        ExpandableListDataPump.subscription.clear();
        ExpandableListDataPump.connectedBoxes.clear();
        // Captured only on the first test, so the saved value is the one the app began with, not
        // one a test changed.
        if (recentMovies == null) {
            recentMovies = MoviesFragment.MoviesTVURL;
        }
        MoviesFragment.MoviesTVURL = recentMovies;
        // pageNumberItems is private, so it is set by reflection; 1 makes paging start at the
        // first page, which MoviesTest's 20-then-26 rows rely on.
        setStatic(MoviesFragment.class, "pageNumberItems", 1);
        setStatic(MoviesActivity.class, "pageNumberItems", 1);
    }

    /**
     * Passes null as the target because the field is static; getDeclaredField finds only fields
     * declared on type itself, not inherited ones.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** A field the app keeps to itself, opened for the test to read or set. */
    private static java.lang.reflect.Field field(Class<?> type, String name) throws ReflectiveOperationException {
        // setAccessible opens private fields for reading and writing; a wrong name throws
        // NoSuchFieldException to the caller.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper, as Volley's answers arrive on their own threads, until check holds. */
    protected static void waitUntil(String what, BooleanSupplier check) {
        // Each pass idles the looper for 10 ms of virtual time, checks, then sleeps 20 ms of real
        // time so background threads can deliver their answers.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (check.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The check runs before this deadline test on every pass, so one last check
                // follows the deadline before fail throws AssertionError.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A session saved and categories chosen earlier: the next start goes from LoginActivity to the tabs. */
    protected TabMainActivity openTabs(String user, String password, String... tickedIds) {
        // The four categories have the fixed ids News 7, Sports 12, Kids 15 and Music 21, and a
        // category is ticked only if its id is in tickedIds; openTabs(USER, PASSWORD, "12") ticks
        // Sports alone.
        LoginSession.setUserDataLogin(app, new UserModel(user, password), true);
        List<String> ticked = Arrays.asList(tickedIds);
        List<CategoryModel> categories = new ArrayList<>();
        for (String[] c : new String[][]{{"News", "7"}, {"Sports", "12"}, {"Kids", "15"}, {"Music", "21"}}) {
            categories.add(new CategoryModel(c[0], ticked.contains(c[1]), c[1]));
        }
        Contact.saveSharedPreferencesLogList(app, categories);
        // The tabs are built from the intent LoginActivity itself starts, so if the login screen
        // started nothing, nextStarted's assertNotNull fails here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // setup runs create, start and resume; the controller is kept so a test can pause, stop
        // and destroy the screen later.
        tabsScreen = Robolectric.buildActivity(TabMainActivity.class, nextStarted(login)).setup();
        return tabsScreen.get();
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // one; LoginTest loops on this to skip earlier intents.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /**
     * Switches the ViewPager without animation, then waits, because the fragment is attached and
     * gets its view only as the looper runs; position must be the tab that holds a fragment of
     * type.
     */
    protected static <T extends Fragment> T showTab(TabMainActivity tabs, int position, Class<T> type) {
        ((ViewPager) tabs.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        waitUntil("tab " + position, () -> fragment(tabs, type) != null && fragment(tabs, type).getView() != null);
        return fragment(tabs, type);
    }

    /**
     * Returns the first attached fragment of that class, or null while none is attached; showTab's
     * wait relies on the null.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The texts of a list's rows, once it holds count of them. */
    protected static List<String> rows(RecyclerView list, int count) {
        // Waits for exactly count rows, so a list that grows past count keeps waiting and times
        // out instead of passing.
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row is bound afresh through row, so rows that are off screen are read too.
            texts.add(((TextView) row(list, i)).getText().toString());
        }
        return texts;
    }

    /** A list's rows once any further answer has had time to come. */
    protected static List<String> settledRows(RecyclerView list, int count) {
        // The first read waits for count rows; after 1.5 s of real time a late answer would have
        // changed the list, and the second read then fails unless exactly count rows remain.
        rows(list, count);
        long settled = System.currentTimeMillis() + 1500;
        waitUntil("every answer", () -> System.currentTimeMillis() > settled);
        return rows(list, count);
    }

    /** Row position of a list as its adapter draws it. */
    protected static View row(RecyclerView list, int position) {
        // Binds a fresh holder of view type 0 outside the RecyclerView's layout, so the text comes
        // from the adapter's binding even for rows that were never laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps row position as a user would. */
    protected static void tapRow(RecyclerView list, int position) {
        // Unlike row, a click needs a laid-out row, so the list scrolls first and the test waits
        // until the holder for that position exists.
        list.scrollToPosition(position);
        waitUntil("row " + position + " on screen", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls a list down to its end, as a user does to see more. */
    protected static void scrollToEnd(RecyclerView list) {
        // scrollBy does nothing before the first layout, hence the wait for children; 100000 px is
        // more than the pages here, so the list reaches its last row.
        waitUntil("the list on screen", () -> list.getChildCount() > 0);
        list.scrollBy(0, 100000);
    }

    /** A pull on a SwipeRefreshLayout: its listener runs as after a swipe down. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        // mListener is SwipeRefreshLayout's private listener field; calling onRefresh directly
        // skips the gesture and the spinner, and if no listener is set the call throws
        // NullPointerException.
        try {
            ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The player sheet that a tap opened, with the stream address it was given. */
    protected static String playerSheetUrl(FragmentActivity activity) {
        // The sheet must have been shown under the tag "player"; its private url field holds the
        // address it was given.
        waitUntil("the player sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("player") != null);
        SelectVIdeoPlayerBottomSheet sheet = (SelectVIdeoPlayerBottomSheet)
                activity.getSupportFragmentManager().findFragmentByTag("player");
        try {
            return (String) field(SelectVIdeoPlayerBottomSheet.class, "url").get(sheet);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What another device or the server's own side does: a direct call to the stand-in. */
    protected static String server(String url) throws Exception {
        // Blocks on the test thread and returns the whole body as UTF-8; it does not go through
        // the looper, so it needs no waitUntil.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The account's devices as the server lists them. */
    protected static String devices(String user) {
        try {
            // The user name goes into the query as it is, so it must be a plain name; failures
            // become AssertionError, so this can be called inside waitUntil's lambdas, which
            // cannot throw checked exceptions.
            return server("https://api.streamhub.example/api?task=devicelist&username=" + user);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws NullPointerException if root has no view with that id.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
