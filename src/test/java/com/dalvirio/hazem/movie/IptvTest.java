/*
 * Checks the Premium IPTV tab: the ticked categories Sports and Kids appear as a row list, the
 * first category's channels load at once, tapping Kids swaps in its channels, and tapping a
 * channel hands its stream URL to the player sheet.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.ChannelFragment;

import org.junit.Test;

import java.util.Arrays;

public class IptvTest extends AppTest {

    @Test
    public void tickedCategoriesListTheirChannelsAndAChannelPlays() {
        TabMainActivity tabs = openTabs(USER, PASSWORD, "12", "15");
        View tab = showTab(tabs, 0, ChannelFragment.class).getView();
        RecyclerView categories = tab.findViewById(R.id.selected_list);
        RecyclerView channels = tab.findViewById(R.id.channel_list);
        assertEquals(Arrays.asList("Sports", "Kids"), rows(categories, 2));
        assertEquals(Arrays.asList("Cricket One", "Football Live", "Tennis Court"), rows(channels, 3));

        // Row 1 is Kids, the second ticked category.
        tapRow(categories, 1);
        assertEquals(Arrays.asList("Cartoon Bay", "Little Science"), rows(channels, 2));
        tapRow(channels, 1);
        assertEquals("https://cdn.streamhub.example/live/1502.m3u8", playerSheetUrl(tabs));
    }
}
