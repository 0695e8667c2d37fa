/*
 * Drives the app screen by screen from its launch intent. follow builds an activity and keeps
 * following whatever it starts during setup. launch prints each screen, then acts by screen type:
 * it fills and submits the login form once, ticks categories and saves, or prints every tab and
 * stops. It then follows the next started activity. settle runs the main looper in small steps
 * with real sleeps so answers from the server's threads can post back. The loop ends on any other
 * screen type or when an action starts nothing.
 */
package com.dalvirio.hazem.movie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CategoryList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start (see README): launches the launcher activity as the launcher does, with the
 * stand-in server up, and prints each screen it lands on (its views' texts and hints).
 * With -Dlogin=user:password it types them into the login form and taps Login; on the category
 * screen it ticks -Dpick (names, comma-separated; the first category if not given) and taps Save;
 * on the tabs it prints every tab.
 */
public class Start extends AppTest {

    @Test
    public void launch() throws Exception {
        // Left empty, login holds no colon, so the login form is printed but never filled in.
        String login = System.getProperty("login", "");
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (true) {
            settle();
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            print(screen.getWindow().getDecorView());
            // Splits at the first colon only, so "ann:a:b" gives user ann and password a:b.
            if (screen instanceof LoginActivity && login.contains(":")) {
                ((EditText) screen.findViewById(R.id.userName_ET)).setText(login.substring(0, login.indexOf(':')));
                ((EditText) screen.findViewById(R.id.password_ET)).setText(login.substring(login.indexOf(':') + 1));
                screen.findViewById(R.id.login_BTN_CARD).performClick();
                // Cleared so that a LoginActivity reached again is only printed, not submitted a
                // second time.
                login = "";
            } else if (screen instanceof CategoryList) {
                pick((RecyclerView) screen.findViewById(R.id.list_view));
                // Save is a menu item, so it is clicked through the shadow activity rather than
                // through a view.
                shadowOf(screen).clickMenuItem(R.id.action_save);
            } else if (screen instanceof TabMainActivity) {
                ViewPager pager = screen.findViewById(R.id.viewPager);
                for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
                    pager.setCurrentItem(tab, false);
                    settle();
                    System.out.println("== tab " + pager.getAdapter().getPageTitle(tab) + " ==");
                    print(((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView());
                }
                return;
            } else {
                return;
            }
            // Cleared before settling so the toast reported is one raised by this step's action
            // and not an earlier one.
            ShadowToast.reset();
            settle();
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The latest dialog may have been dismissed already, so it is printed only while it is
            // still showing.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("== dialog ==");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                return;
            }
            screen = follow(next);
        }
    }

    private static void pick(RecyclerView categories) {
        // The default "" splits to [""], which ticks only the first box; -Dpick=Movies,Sports
        // ticks just those two names. Only rows laid out as children are visited, and each one
        // must be a CheckBox or the cast throws.
        List<String> wanted = Arrays.asList(System.getProperty("pick", "").split(","));
        for (int i = 0; i < categories.getChildCount(); i++) {
            CheckBox box = (CheckBox) categories.getChildAt(i);
            box.setChecked(wanted.contains(box.getText().toString()) || (i == 0 && wanted.contains("")));
        }
    }

    /**
     * Needs an explicit component: an implicit intent has no component, and getClassName then
     * throws. The recursion ends at the first activity that starts nothing during setup.
     */
    private static Activity follow(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? screen : follow(next);
    }

    /** Lets the servers' answers arrive. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 10 ms looper time plus a 25 ms sleep give about 1.4 s of wall time and
        // 400 ms of looper time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(25);
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. TextView subclasses such as buttons and
     * edit fields print with their own class names, and empty ones without a hint are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (hint: " + text.getHint() + ")";
            String checked = view instanceof CheckBox && ((CheckBox) view).isChecked() ? " [ticked]" : "";
            if (text.getText().length() > 0 || !hint.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText() + hint + checked);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
