/*
 * Checks the player sheet that opens when a favourite channel is tapped. Each player button reads
 * Open when its package can be launched and Install when it cannot. Open sends a view intent for
 * the stream to that package. Install sends a market details link, or the web store page when no
 * activity handles market links. tapAChannel builds FavouriteActivity from the api's favourites
 * answer, taps the first row and returns the screen with the sheet up. button then reads views
 * from inside the fragment tagged "player".
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.ui.mobileui.fragment.FavouriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerSheetTest extends AppTest {
    private static final String STREAM = "https://cdn.streamhub.example/live/701.m3u8";

    /** Taps the first favourite channel: the player sheet opens with its stream. */
    private FavouriteActivity tapAChannel() {
        // task=channel_favorite makes StandInServer look up each of the user's favoriteChannels
        // ids across all categories. It answers each with a playbackurl of live/<id>.m3u8 on its
        // CDN, so a first row with id 701 gives STREAM.
        Intent intent = new Intent(app, FavouriteActivity.class).putExtra("numb", 2)
                .putExtra("url", "https://api.streamhub.example/api?task=channel_favorite&user=" + USER);
        FavouriteActivity screen = Robolectric.buildActivity(FavouriteActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.catchup_recyclerView);
        rows(list, 2);
        tapRow(list, 0);
        // Checking here makes every test stop at once if the sheet did not open with the first
        // row's stream.
        assertEquals(STREAM, playerSheetUrl(screen));
        return screen;
    }

    /**
     * findFragmentByTag gives null when no "player" fragment is added, and getView gives null
     * before its view exists; either way the chained call throws a NullPointerException.
     */
    private static Button button(FavouriteActivity screen, int id) {
        return screen.getSupportFragmentManager().findFragmentByTag("player").getView().findViewById(id);
    }

    @Test
    public void anInstalledPlayerOpensTheStream() {
        // Installs the package in the shadow package manager and gives it an activity whose filter
        // matches ACTION_MAIN with CATEGORY_LAUNCHER, which is what a launch-intent lookup for the
        // package matches.
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        shadowOf(app.getPackageManager()).installPackage(vlc);
        ComponentName main = new ComponentName("org.videolan.vlc", "org.videolan.vlc.StartActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        FavouriteActivity screen = tapAChannel();
        assertEquals("Open", button(screen, R.id.vlc_player).getText().toString());
        // Only the package above is installed, so this button must read Install.
        assertEquals("Install", button(screen, R.id.mx_player).getText().toString());
        button(screen, R.id.vlc_player).performClick();
        Intent play = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("org.videolan.vlc", play.getPackage());
        assertEquals(Uri.parse(STREAM), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void aMissingPlayerOpensTheStoreOrElseTheWebStore() {
        FavouriteActivity screen = tapAChannel();
        assertEquals("Install", button(screen, R.id.xplayer).getText().toString());
        button(screen, R.id.xplayer).performClick();
        // Without checkActivities Robolectric records a started intent even if nothing resolves
        // it, so the market link itself is what arrives.
        assertEquals(Uri.parse("market://details?id=video.player.videoplayer"), nextStarted(screen).getData());

        screen = tapAChannel();
        // From here, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the market link fails and the web page must be tried.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolving activity, so the market intent still throws while
        // the fallback starts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        button(screen, R.id.mx_player).performClick();
        assertEquals(web, nextStarted(screen).getData());
    }
}
