/*
 * Builds the video screen from a ViewPager filled by VideoPagerAdapter, a TabLayout bound to it
 * and a search field. Submitting the field hands its text to the list fragment at page 0, if that
 * fragment is cached, and that fragment then loads videos for it.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.VideoListFragment;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * The new videos: VideoPagerAdapter's four pages (list, trending, favorites, history) in a
 * ViewPager, with a tab for each, under a search field whose submitted tag the list page searches.
 */
public class Main extends AppCompatActivity {

    // In VideoPagerAdapter's page order
    static final String[] TITLES = {"Videos", "Trending", "Favorites", "History"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.videoPager);
        VideoPagerAdapter pages = new VideoPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pages);
        TabLayout tabLayout = findViewById(R.id.videoTabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates one tab per adapter page, so these titles
        // replace any the adapter supplies. getTabAt returns null past the last tab, so TITLES
        // must not be longer than the page count.
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
        EditText search = findViewById(R.id.videoSearch);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // null while the list page is not there (see getCachedFragment)
                VideoListFragment list = (VideoListFragment) pages.getCachedFragment(0);
                // Page 0 must be a VideoListFragment, or the cast above fails.
                if (list != null) {
                    // The text is passed exactly as typed, without trimming.
                    list.loadVideos(view.getText().toString());
                }
                // Returning true for every actionId consumes the action, so the keyboard's own
                // handling of it does not run.
                return true;
            }
        });
    }
}
