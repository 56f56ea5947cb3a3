/*
 * Builds the tab screen in onCreate: a ViewPager whose adapter makes each page's fragment from its
 * position and takes each title from TAB_TITLES, then a TabLayout that reads those titles from the
 * pager and follows its selection.
 */
package com.pellalia.fresz.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellalia.fresz.R;
import com.pellalia.fresz.fragments.ActivitiesFragment;
import com.pellalia.fresz.fragments.DJFragment;
import com.pellalia.fresz.fragments.NewsFragment;
import com.pellalia.fresz.fragments.PlayerFragment;
import com.pellalia.fresz.fragments.TopChartListViewFragment;

/**
 * The launcher screen: five tabs, Player, Top chart, News, Activities and DJ. Every page is kept,
 * and only the selected one is resumed, so only its options show in the action bar.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The length of this array sets both the page count and the offscreen limit, so a new tab
     * needs a title here and a case in getItem.
     */
    private static final int[] TAB_TITLES = {R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        // A limit of length minus one, 4 for five titles, keeps every other page alive beside the
        // selected one, so switching tabs does not recreate a fragment's view.
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment yet for
        // that position, so each newInstance runs once per page while the activity lives.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return PlayerFragment.newInstance();
                    case 1:
                        return TopChartListViewFragment.newInstance();
                    case 2:
                        return NewsFragment.newInstance();
                    case 3:
                        return ActivitiesFragment.newInstance();
                    // Every position past 3 falls here, so position 4, the fifth tab, gives the DJ
                    // page.
                    default:
                        return DJFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position stays within 0 to 4 because getCount returns this same array's length.
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
