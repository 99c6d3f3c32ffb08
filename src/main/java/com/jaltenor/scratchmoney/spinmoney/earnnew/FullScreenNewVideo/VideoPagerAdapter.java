/*
 * Supplies the four pages of a fragment pager: positions 0 to 3 map to the video list, trending,
 * favorite and history fragments. Each time the pager instantiates a page, a weak reference to the
 * fragment is recorded, so other code can reach the live fragment at a position through
 * getCachedFragment without keeping it alive.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.FavoriteVideosFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.HistoryVideosFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.TrendingVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.VideoListFragment;

import java.lang.ref.WeakReference;

class VideoPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Weak references let a fragment be collected once the FragmentManager drops it, instead of
     * being pinned by this adapter.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
    private Context context;
    public VideoPagerAdapter(Context context, FragmentManager fm)
    {
        // With this behavior only the visible page reaches RESUMED; neighbouring pages that are
        // kept alive stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i)
    {
        // Positions outside 0 to 3 fall through and return null; getCount keeps the pager from
        // asking for them.
        Fragment frag = null;
        if (i == 0)
        {
            frag = new VideoListFragment();
        }
        else if (i==1)
        {
            frag = new TrendingVideoFragment();
        }
        else if (i==2)
        {
            frag = new FavoriteVideosFragment();
        }
        else if (i==3)
        {
            frag = new HistoryVideosFragment();
        }
        return frag;
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                  int position) {
        // The base class may hand back a fragment that the FragmentManager already holds instead
        // of calling getItem, so recording it here also catches fragments restored after a
        // configuration change.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        // Null when the page was never instantiated or its fragment has been garbage-collected.
        return ref != null ? ref.get() : null;
    }

    @Override
    public int getCount()
    {
        return 4;
    }
}
