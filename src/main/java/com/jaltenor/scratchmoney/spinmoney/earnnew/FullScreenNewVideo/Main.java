package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * The new videos: VideoPagerAdapter's four pages (list, trending, favorites, history) in a
 * ViewPager, with a tab for each.
 */
public class Main extends AppCompatActivity {

    // In VideoPagerAdapter's page order
    static final String[] TITLES = {"Videos", "Trending", "Favorites", "History"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.videoPager);
        viewPager.setAdapter(new VideoPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.videoTabs);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
    }
}
