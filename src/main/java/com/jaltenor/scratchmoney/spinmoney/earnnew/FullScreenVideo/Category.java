/*
 * Hosts a ViewPager of six language fragments with a TabLayout that takes its labels from the
 * pager adapter's getPageTitle. TITLES and the switch in getItem are indexed by the same position
 * and must stay in the same order; moving one alone puts a label over another catalog's page.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.EnglishVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.GujaratiVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.LoveVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.MarathiVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.NavaratriVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.TamilVideoFragment;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * The six video catalogs, one page per language, with a tab for each.
 */
public class Category extends AppCompatActivity {

    // Love is the Hindi catalog and Navaratri the Punjabi one
    static final String[] TITLES = {"English", "Gujarati", "Hindi", "Marathi", "Punjabi", "Tamil"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ViewPager viewPager = findViewById(R.id.categoryPager);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        // All six pages stay alive, so switching tabs does not load a page's catalogue again
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        TabLayout tabLayout = findViewById(R.id.categoryTabs);
        // setupWithViewPager builds one tab per page from getCount and getPageTitle, so it runs
        // after the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    static class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen reaches the resumed state; the pages kept
            // alive by the offscreen limit stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new EnglishVideoFragment();
                case 1:
                    return new GujaratiVideoFragment();
                case 2:
                    return new LoveVideoFragment();
                case 3:
                    return new MarathiVideoFragment();
                case 4:
                    return new NavaratriVideoFragment();
                default:
                    return new TamilVideoFragment();
            }
        }

        @Override
        public int getCount() {
            // The page count comes from TITLES, so a title added there also needs its own case in
            // getItem.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
