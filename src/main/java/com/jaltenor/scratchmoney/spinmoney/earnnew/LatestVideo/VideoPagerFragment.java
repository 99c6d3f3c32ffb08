/*
 * Hosts four video pages in a ViewPager, with a bottom navigation bar and a back button on top.
 * The bar and the pager drive each other: picking a navigation item sets the page, and swiping to
 * a page selects the matching item, using a fixed index mapping of latest 0, category 1, popular
 * 2, download 3. VideoStatus supplies shared static state: its instance receives back presses, and
 * its showDownloads flag opens the pager on the download page. The pages are child fragments built
 * by TabPagerAdapter.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

public class VideoPagerFragment extends Fragment {

    private ViewPager viewPager;

    BottomNavigationView bottomNavigation;

    ImageView backButton;




    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate( R.layout.video_status, viewGroup, false);
        setHasOptionsMenu(true);

        // The back button goes through the hosting VideoStatus instance's back handling, and does
        // nothing while that static reference is null.
        backButton = rootView.findViewById(R.id.back);

        bottomNavigation = rootView.findViewById(R.id.navigationnavigation);


        viewPager = (ViewPager) rootView.findViewById(R.id.pagerHome);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VideoStatus.instance != null) {
                    VideoStatus.instance.onBackPressed();
                }
            }
        });
        // The child fragment manager ties the page fragments to this fragment instead of the
        // activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // This runs before either listener is attached, so both the page and the navigation item
        // are set by hand here and no callback fires for them.
        if (VideoStatus.showDownloads) {
            viewPager.setCurrentItem(3);
            bottomNavigation.setSelectedItemId(R.id.navigation_download);
        }

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The item ids map to page indices in the same order that onPageSelected and
                // getItem use. An unknown id returns false, so the item is not shown as selected.
                switch (item.getItemId()) {
                    case R.id.navigation_latest:

                        viewPager.setCurrentItem(0);
                        return true;
                    case R.id.navigation_catgory:

                        viewPager.setCurrentItem(1);
                        return true;

                    case R.id.navigation_popular:

                        viewPager.setCurrentItem(2);
                        return true;
                    case R.id.navigation_download:

                        viewPager.setCurrentItem(3);
                        return true;

                }
                return false;
            }
        });

        // Keeps the bottom navigation in step with the swiped page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the navigation mapping; positions outside 0 to 3 change nothing.
                if (position == 0) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_latest);
                }
                if (position == 1) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_catgory);
                }
                if (position == 2) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_popular);
                }
                if (position == 3) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_download);
                }

            }
        });

        return rootView;
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages it has not already created, so each
     * newInstance runs once per page while the fragments are kept in the manager.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's index is passed into its fragment's newInstance. The order must match
            // the navigation mapping above.
            switch (position) {

                case 0:

                    return FullScreenVideoFragment.newInstance(0);
                case 1:

                    return OnlineVideoFragment.newInstance(1);
                case 2:

                    return DuetVideoFragment.newInstance(2);

                case 3:

                    return FavoriteVideoFragment.newInstance(3);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Keeps the pager's positions within 0 to 3, the cases getItem handles.
            return 4;
        }
    }
}
