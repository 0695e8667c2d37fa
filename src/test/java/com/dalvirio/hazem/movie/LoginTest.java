/*
 * Tests how a session starts and ends: the launcher path from SplashScreen to the login form,
 * login outcomes and their toasts, the too-many-devices dialog, sign out, and the session check
 * that TabMainActivity repeats every two minutes. Server state is arranged beforehand by direct
 * calls to the server. For example, the solo account's sessions are deleted and a tablet session
 * is added, so the account is full.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvirio.hazem.movie.ui.SplashScreen;
import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CategoryList;
import com.dalvirio.hazem.movie.utils.LoginSession;
import com.dalvirio.hazem.movie.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTest {

    /**
     * Starts as the launcher does; with no saved session the login form stays open, as
     * launcherOpensTheLoginForm checks.
     */
    private LoginActivity loginForm() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(splash)).setup().get();
    }

    /**
     * The answer arrives later on another thread, so callers wait for a toast or a state change.
     */
    private void logIn(LoginActivity form, String user, String password) {
        ((EditText) form.findViewById(R.id.userName_ET)).setText(user);
        ((EditText) form.findViewById(R.id.password_ET)).setText(password);
        form.findViewById(R.id.login_BTN_CARD).performClick();
    }

    private static void waitForToast(String text) {
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void launcherOpensTheLoginForm() {
        LoginActivity form = loginForm();
        assertEquals("User name", ((EditText) form.findViewById(R.id.userName_ET)).getHint().toString());
        assertEquals("Password", ((EditText) form.findViewById(R.id.password_ET)).getHint().toString());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void savedSessionGoesStraightToTheTabs() {
        TabMainActivity tabs = openTabs(USER, PASSWORD, "12");
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void loginOpensCategoriesTheFirstTimeThenTheTabs() {
        LoginActivity form = loginForm();
        logIn(form, USER, PASSWORD);
        waitForToast("Login Success");
        assertTrue(LoginSession.isLoggedIn(app));
        assertEquals(CategoryList.class.getName(), nextStarted(form).getComponent().getClassName());

        // After logging out, the same user's second login goes to the tabs instead of the picker,
        // and the form finishes.
        LoginSession.clearData(app, false);
        LoginActivity again = loginForm();
        logIn(again, USER, PASSWORD);
        waitUntil("the tabs", () -> again.isFinishing());
        assertEquals(TabMainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void aPasswordThatAQueryMustEncodeLogsIn() {
        // The password holds &, a space and #, each of which changes a query string unless it is
        // encoded.
        logIn(loginForm(), "pat", "p&t 1#2");
        waitForToast("Login Success");
    }

    @Test
    public void wrongOrEmptyLoginShowsTheServersReasonAndStays() {
        LoginActivity form = loginForm();
        logIn(form, USER, "wrong");
        waitForToast("Invalid user name or password");
        // An empty form gets its own message, and the button can still be clicked afterwards.
        logIn(form, "", "");
        waitForToast("Please enter your user name and password");
        assertFalse(form.isFinishing());
        assertFalse(LoginSession.isLoggedIn(app));
        assertTrue(form.findViewById(R.id.login_BTN_CARD).isClickable());
    }

    @Test
    public void unreachableServerAsksToCheckTheNetwork() {
        LoginActivity form = loginForm();
        // fetch is called directly with an address on port 9, which gets no answer, so the network
        // error path runs.
        form.fetch(form, 1, "https://api.streaming.example:9/api?task=checklogin", USER, PASSWORD);
        waitForToast("please check your network");
        assertFalse(form.isFinishing());
    }

    @Test
    public void tooManyDevicesOffersToEndTheOtherSessions() throws Exception {
        // solo starts with no sessions, then a box session from another device fills the account,
        // so the next login reaches the device limit.
        server("https://api.streaming.example/api?task=deletesessions&username=solo&password=solo123");
        server("https://api.streaming.example/api?task=checklogin&session=tablet&user=solo&password=solo123&device=box");
        LoginActivity form = loginForm();
        logIn(form, "solo", "solo123");
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_dialog only closes the dialog, leaving the other session in place.
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertFalse(dialog.isShowing());

        // reset forgets the earlier dialog, so the next wait sees only the new one.
        ShadowDialog.reset();
        logIn(form, "solo", "solo123");
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        // yes_dialog ends the other sessions; afterwards phone-1, this device, is listed and the
        // tablet is not.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog).performClick();
        waitForToast("Login Success");
        assertTrue(devices("solo").contains("\"session_id\":\"phone-1\"") && !devices("solo").contains("tablet"));
    }

    @Test
    public void signOutClearsTheSessionAndTheNextStartAsksForLogin() {
        TabMainActivity tabs = openTabs(USER, PASSWORD, "12");
        shadowOf(tabs).clickMenuItem(R.id.sign_out);
        assertFalse(LoginSession.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
        LoginActivity form = loginForm();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theSessionIsCheckedEveryTwoMinutesAndARefusalLogsOut() throws Exception {
        server("https://api.streaming.example/api?task=deletesessions&username=solo&password=solo123");
        TabMainActivity tabs = openTabs("solo", "solo123", "12");
        waitUntil("this device's session", () -> devices("solo").contains("phone-1"));
        assertTrue(LoginSession.isLoggedIn(app));

        // The server drops this device and records a tablet session, so the next check is refused.
        server("https://api.streaming.example/api?task=removedevice&username=solo&password=solo123&session=phone-1");
        server("https://api.streaming.example/api?task=checklogin&session=tablet&user=solo&password=solo123&device=box");
        // Moves the main looper two minutes ahead in virtual time, which runs the repeated check
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitForToast("You  must login again");
        assertFalse(LoginSession.isLoggedIn(app));
        Intent next;
        // Intents the tabs started earlier are skipped until the SplashScreen one, which must
        // carry CLEAR_TASK so the back stack is gone.
        do {
            next = nextStarted(tabs);
        } while (!next.getComponent().getClassName().equals(SplashScreen.class.getName()));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void aClosedTabsScreenChecksTheSessionNoMore() throws Exception {
        server("https://api.streaming.example/api?task=deletesessions&username=solo&password=solo123");
        openTabs("solo", "solo123", "12");
        waitUntil("this device's session", () -> devices("solo").contains("phone-1"));
        // Once the screen is destroyed, the same server changes as above must leave the session in
        // place, because no check runs any more.
        tabsScreen.pause().stop().destroy();

        server("https://api.streaming.example/api?task=removedevice&username=solo&password=solo123&session=phone-1");
        server("https://api.streaming.example/api?task=checklogin&session=tablet&user=solo&password=solo123&device=box");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // 1.5 s of real time gives any request already sent time to answer.
        long settled = System.currentTimeMillis() + 1500;
        waitUntil("any check's answer", () -> System.currentTimeMillis() > settled);
        assertTrue(LoginSession.isLoggedIn(app));
    }

    @Test
    public void utilityFetchLogsInAndRemembersTheUser() {
        LoginActivity form = loginForm();
        ((CheckBox) form.findViewById(R.id.checkbox22)).setChecked(true);
        // The remember box is ticked first; after the good login, the saved user name is checked.
        String url = "https://api.streaming.example/api?task=checklogin&session=phone-1&device=mobile&user=";
        // Utility.fetch words a wrong password differently from the form.
        Utility.fetch(form, 1, url + USER + "&password=wrong", USER, "wrong");
        waitForToast("Wrong Username or Password");
        Utility.fetch(form, 1, url + USER + "&password=" + PASSWORD, USER, PASSWORD);
        waitForToast("Login Success");
        assertEquals(USER, LoginSession.getUserName(app));
        assertEquals(CategoryList.class.getName(), nextStarted(form).getComponent().getClassName());
    }
}
