/*
 * Tests TabMainActivity's navigation drawer: the account name, subscriptions, day passes and
 * devices it shows, activating a day pass, removing one device or all of them, and the favourites
 * screens. Device tests first delete the account's sessions on the server and wait until the tabs
 * have registered this device, so the counts start from exactly one mobile. Group positions in the
 * drawer's list are fixed: 0 subscriptions, 1 day passes, 2 devices.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.FavouriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrawerTest extends AppTest {

    /** The tabs of a user whose only device is this one, once it is registered on the server. */
    private TabMainActivity registered(String user, String password) throws Exception {
        // Deleting every session first makes this device the account's only one; the wait then
        // finds the app's device name in the App_Version field of the server's device list.
        server("https://api.streamhub.example/api?task=deletesessions&username=" + user + "&password=" + password);
        TabMainActivity tabs = openTabs(user, password, "12");
        String name = "\"App_Version\":\"" + tabs.getDeviceName() + "\"";
        waitUntil("the device's name on the server", () -> devices(user).contains(name));
        return tabs;
    }

    private static void openDrawer(TabMainActivity tabs) {
        ((DrawerLayout) tabs.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
    }

    /**
     * Reads one group's children from the drawer's static expandable adapter.
     */
    private static List<String> group(int position) {
        List<String> children = new ArrayList<>();
        for (int i = 0; i < TabMainActivity.expandableListAdapter.getChildrenCount(position); i++) {
            children.add((String) TabMainActivity.expandableListAdapter.getChild(position, i));
        }
        return children;
    }

    /**
     * The resource id the day pass icon was made from, to tell the on and off images apart.
     */
    private static int drawable(TabMainActivity tabs) {
        return shadowOf(((ImageView) tabs.findViewById(R.id.daypass_on)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDrawerShowsTheAccountItsSubscriptionsAndDevices() throws Exception {
        TabMainActivity tabs = registered(USER, PASSWORD);
        openDrawer(tabs);
        View root = tabs.getWindow().getDecorView();
        // The device list and the name both arrive from the server, so the test waits for both
        // before reading.
        waitUntil("the device", () -> group(2).size() == 1 && text(root, R.id.fullnametext).length() > 0);
        assertEquals("Dana Demo", text(root, R.id.fullnametext));
        assertEquals("demo", text(root, R.id.usernametext));
        List<String> subscriptions = group(0);
        // Sorted, so the test does not depend on the order the server returns.
        Collections.sort(subscriptions);
        assertEquals(Arrays.asList("Movies and Series : 2027-06-30", "Premium IPTV : 2027-12-31"), subscriptions);
        assertEquals(Arrays.asList("1 Day pass", "5 Days pass"), group(1));
        // Counts are shown as text: no boxes, and one mobile, this device.
        assertEquals("0", text(root, R.id.boxdevicenumber));
        assertEquals("1", text(root, R.id.mobiledevicenumber));
        // Device name, type and IP are joined with newlines in one row.
        assertEquals("Device name :" + tabs.getDeviceName() + "\nDevice type :mobile\nIP:127.0.0.1", group(2).get(0));
        assertEquals("Day pass:Disable", text(root, R.id.daypasstext));
        assertEquals(R.drawable.day_pass_of, drawable(tabs));
    }

    @Test
    public void aDayPassIsActivatedOnceWhileActive() {
        TabMainActivity tabs = openTabs("guest", "guest123", "12");
        ExpandableListView list = tabs.findViewById(R.id.expandableListView);
        // With group 0 collapsed and group 1 expanded, flat positions are 0 and 1 for the groups
        // and 2 and 3 for group 1's two passes.
        list.expandGroup(1);
        list.performItemClick(null, 2, 0);
        waitUntil("the pass", () -> ShadowToast.showedToast("1 day pass has been activated"));
        assertEquals(R.drawable.day_pass_on, drawable(tabs));
        // The second pass, at flat position 3, is refused while the first is active.
        list.performItemClick(null, 3, 1);
        waitUntil("the refusal", () -> ShadowToast.showedToast("A day pass is already active"));

        openDrawer(tabs);
        waitUntil("the pass's state", () -> text(tabs.getWindow().getDecorView(), R.id.daypasstext).equals("Day pass:Active"));
    }

    @Test
    public void removingADeviceAsksFirst() throws Exception {
        TabMainActivity tabs = registered(USER, PASSWORD);
        openDrawer(tabs);
        waitUntil("the device", () -> group(2).size() == 1);
        ExpandableListView list = tabs.findViewById(R.id.expandableListView);
        // Builds the device row straight from the adapter, so its remove button can be clicked
        // without laying out the drawer.
        View row = TabMainActivity.expandableListAdapter.getChildView(2, 0, true, null, list);

        row.findViewById(R.id.remove_device).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels, and the device stays listed.
        assertEquals(1, group(2).size());

        row.findViewById(R.id.remove_device).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button removes the device on the server as well, shown by the empty mobiles
        // array.
        waitUntil("the device removed", () -> group(2).isEmpty());
        assertTrue(devices(USER).contains("\"mobiles\":[]"));
    }

    @Test
    public void removeAllEndsEverySessionOfTheAccount() throws Exception {
        TabMainActivity tabs = registered(USER, PASSWORD);
        // Adds a box session for the same account, so remove all has a session of each kind to
        // end; the wait then expects both lists empty.
        server("https://api.streaming.example/api?task=checklogin&session=tv-box&user=demo&password=demo123&device=box");
        tabs.findViewById(R.id.remove_BTN_CARD).performClick();
        waitUntil("no sessions", () -> devices(USER).equals("{\"boxes\":[],\"mobiles\":[]}"));
    }

    @Test
    public void favouritesListTheAccountsMoviesAndChannels() {
        TabMainActivity tabs = openTabs(USER, PASSWORD, "12");
        // The movie favourites open from the tabs, and tapping the second row hands that movie's
        // file to the player.
        tabs.findViewById(R.id.movieLayut).performClick();
        FavouriteActivity movies = Robolectric.buildActivity(FavouriteActivity.class, nextStarted(tabs)).setup().get();
        RecyclerView list = movies.findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("River of Lanterns", "Monsoon Express"), rows(list, 2));
        tapRow(list, 1);
        assertEquals("https://cdn.moviestream.example/movies/monsoon-express.mp4", playerSheetUrl(movies));

        tabs.findViewById(R.id.ipivLayout).performClick();
        // Each card starts its own FavouriteActivity, and the started intent is what makes this
        // one list channels instead of movies.
        Intent channelsIntent = nextStarted(tabs);
        FavouriteActivity channels = Robolectric.buildActivity(FavouriteActivity.class, channelsIntent).setup().get();
        list = channels.findViewById(R.id.catchup_recyclerView);
        assertEquals(Arrays.asList("World News 24", "Football Live"), rows(list, 2));
        tapRow(list, 0);
        assertEquals("https://cdn.streamhub.example/live/701.m3u8", playerSheetUrl(channels));
    }
}
