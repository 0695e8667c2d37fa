/*
 * Tests the category picker, CategoryList, with its four rows, saving ticks so a reopened screen
 * shows them, the rule that save or back needs at least one tick, and how a new choice changes the
 * channels on the tabs' first page.
 */
package com.dalvirio.hazem.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CategoryList;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.ChannelFragment;
import com.dalvirio.hazem.movie.utils.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryTest extends AppTest {

    /**
     * Waits until all four categories are listed, so later ticks and taps see a full list.
     */
    private static RecyclerView categories(CategoryList screen) {
        RecyclerView list = screen.findViewById(R.id.list_view);
        rows(list, 4);
        return list;
    }

    /**
     * Reads each row's CheckBox state through the adapter's binding, in row order.
     */
    private static List<Boolean> ticks(RecyclerView list) {
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ticks.add(((CheckBox) row(list, i)).isChecked());
        }
        return ticks;
    }

    @Test
    public void ticksAreSavedAndComeBackWhenOpenedAgain() {
        CategoryList screen = Robolectric.setupActivity(CategoryList.class);
        RecyclerView list = categories(screen);
        assertEquals(Arrays.asList("News", "Sports", "Kids", "Music"), rows(list, 4));
        tapRow(list, 1);
        tapRow(list, 2);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(TabMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Rows 1 and 2 are Sports and Kids, whose ids 12 and 15 are each followed by a comma.
        assertEquals("12,15,", Contact.selectCatID);

        // Emptied so the reopened screen must load its ticks from what save stored, not from the
        // list in memory.
        Contact.categoryModels = new ArrayList<>();
        assertEquals(Arrays.asList(false, true, true, false), ticks(categories(Robolectric.setupActivity(CategoryList.class))));
    }

    @Test
    public void saveOrBackNeedsOneTick() {
        CategoryList screen = Robolectric.setupActivity(CategoryList.class);
        RecyclerView list = categories(screen);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please choose you favorite category ", ShadowToast.getTextOfLatestToast());
        // With no tick, save shows the message and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // One tick, Music, is enough for back to go on to the tabs.
        tapRow(list, 3);
        screen.onBackPressed();
        assertEquals(TabMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aChangedChoiceReachesThePremiumIptvTab() {
        TabMainActivity tabs = openTabs(USER, PASSWORD, "12");
        tabs.findViewById(R.id.channel_BTN_CARD).performClick();
        CategoryList screen = Robolectric.buildActivity(CategoryList.class, nextStarted(tabs)).setup().get();
        RecyclerView list = categories(screen);
        // openTabs ticked only 12, so Sports alone is ticked; tapping Sports, then Kids, leaves
        // Kids as the only choice.
        assertEquals(Arrays.asList(false, true, false, false), ticks(list));
        tapRow(list, 1);
        tapRow(list, 2);
        shadowOf(screen).clickMenuItem(R.id.action_save);

        tabs = Robolectric.buildActivity(TabMainActivity.class, nextStarted(screen)).setup().get();
        // With only Kids ticked, the first tab lists Kids' two channels, the same ones IptvTest
        // sees.
        RecyclerView channels = showTab(tabs, 0, ChannelFragment.class).getView().findViewById(R.id.channel_list);
        assertEquals(Arrays.asList("Cartoon Bay", "Little Science"), rows(channels, 2));
    }
}
