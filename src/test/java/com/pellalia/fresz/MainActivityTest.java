/*
 * Checks that launching MainActivity gives an action bar and five titled tabs, and that selecting
 * each tab moves the pager to that page, whose fragment view holds the expected list or player
 * view.
 */
package com.pellalia.fresz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellalia.fresz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsFiveTabsEachWithItsFragmentView() {
        MainActivity activity = TestStation.launch().get();
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        String[] titles = {"Player", "Top chart", "News", "Activities", "DJ"};
        int[] views = {R.id.player_fragment, R.id.recyclerView, R.id.recyclerViewNews, R.id.recyclerViewActivities, R.id.recyclerViewDJ};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // Idling runs the pager switch and any fragment creation before the page is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // Indexing getFragments by tab position relies on the fragment manager listing the
            // pages in tab order.
            View page = activity.getSupportFragmentManager().getFragments().get(i).getView();
            assertNotNull(page.findViewById(views[i]));
        }
    }
}
