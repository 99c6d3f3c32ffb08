/*
 * Runs the new-video screens end to end under Robolectric against a local HTTP video API. The API
 * is started once for the class, and its address reaches the app through the videoapi.base.url
 * system property. Each test opens Main or VideoDisplay, then either advances the main looper by
 * fixed times with idle or polls with waitFor until the expected list, database or download state
 * appears. setUp runs before every test so that RetrofitClient builds a fresh client for the
 * current property. The helpers titles, listPage, fragment and video turn the pages' RecyclerViews
 * and intents into plain values for the assertions.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.RetrofitClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data.DatabaseHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.FavoriteVideosFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.HistoryVideosFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.TrendingVideoFragment;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.VideoListFragment;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.jaltenor.scratchmoney.spinmoney.earnnew.TestDevice;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.VideoApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New video: Main's four pages on the video API stand-in, likes, VideoDisplay's reward, download and shares. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h2400dp") // tall enough for every list to lay out all its rows
public class NewVideoJobsTest {

    /**
     * Shared by every test in the class; its url feeds both the property and video(), and its
     * watchCount and downloadCount counters check what the app reported.
     */
    private static VideoApiServer api;
    /**
     * The Main most recently built by a test or by listPage; fragment() searches this activity's
     * fragment manager, so it must be set before fragment() is called.
     */
    private Main main;

    @BeforeClass
    public static void startApi() throws Exception {
        api = VideoApiServer.start();
        // Must be set before any RetrofitClient is built, because the client is cached once built;
        // forgetRetrofit in setUp relies on the property already holding this address.
        System.setProperty("videoapi.base.url", api.url());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
        // Cleared after stopping so that a later test class does not reach a closed port through a
        // leftover property.
        System.clearProperty("videoapi.base.url");
    }

    @Before
    public void setUp() throws Exception {
        // Drops any client cached by an earlier test, including one pointed at a changed address
        // such as the 404 path in anErrorAnswerEndsTheSpinnersWithAMessage.
        forgetRetrofit();
        TestDevice.retrofitAnswersOnMainThread();
        TestDevice.forgetFileProviderRoots();
        // The device's part: it starts okdownload's provider (merged from its manifest) with the app
        Robolectric.setupContentProvider(OkDownloadProvider.class);
    }

    @Test
    public void listPageShowsAllVideosUnderAnAllStripAndSearchesByTag() {
        // listPage waits for ten rows and more than four category chips, so the strip can be read
        // at once.
        RecyclerView list = listPage();
        RecyclerView strip = main.findViewById(R.id.recyclervciew_main_category);
        assertEquals("All", ((TextView) strip.getChildAt(0).findViewById(R.id.txt_category_name)).getText().toString());
        // Two spans means rows 0 and 1 share the first line of the grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.getChildAt(1).performClick(); // odd rows open at once
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDisplay.class.getName(), open.getComponent().getClassName());
        // The six extras asserted here are the same six that video() builds for tests that open
        // VideoDisplay directly.
        assertEquals(102, open.getIntExtra("VideoID", 0));
        assertEquals("Grandpa Dance Off", open.getStringExtra("VideoTitle"));
        assertEquals("funny,dance", open.getStringExtra("SearchTag"));
        assertEquals("980", open.getStringExtra("VideoView"));
        assertTrue(open.getStringExtra("VideoUrl").endsWith("/media/video/102.mp4"));
        assertTrue(open.getStringExtra("ImageUrl").endsWith("/media/thumb/102.png"));

        TextView search = main.findViewById(R.id.videoSearch);
        search.setText("pets");
        // The search runs from the editor action, so each setText is followed by
        // IME_ACTION_SEARCH.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Puppy Meets Mirror", "Cat Versus Box"), titles(list, 2));
        search.setText("nothing");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With count 0, titles waits until both the adapter and the laid-out children are empty,
        // then returns an empty list.
        assertEquals(List.of(), titles(list, 0));
        search.setText("rain");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query can match more than one title; the expected order is the order the rows are laid
        // out.
        assertEquals(List.of("Rainy Day Together", "Empty Station"), titles(list, 2));
    }

    @Test
    public void aCategoryNarrowsTheListAndAllLoadsItAgain() {
        RecyclerView list = listPage();
        RecyclerView strip = main.findViewById(R.id.recyclervciew_main_category);
        assertEquals(6, strip.getChildCount()); // "All" + Funny, Love, Sad, Festival, Motivation
        // Child 5 is the last chip, so it sits after "All" and four categories.
        strip.getChildAt(5).performClick();
        assertEquals(List.of("Never Give Up", "Sunrise Run"), titles(list, 2));
        // The list must stay visible after being narrowed, not only have its adapter changed.
        assertEquals(View.VISIBLE, list.getVisibility());

        strip.getChildAt(0).performClick();
        // titles(list, 10) only returns once the adapter holds exactly ten items again, so a
        // partial reload would time out.
        assertEquals(10, titles(list, 10).size());
    }

    @Test
    public void trendingPageShowsTheMostViewedInTwoColumns() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        ((ViewPager) main.findViewById(R.id.videoPager)).setCurrentItem(1, false);
        RecyclerView grid = fragment(TrendingVideoFragment.class).getView().findViewById(R.id.recylerview_trending_video);
        // Six titles in this exact order; titles fails if the grid holds five or seven.
        assertEquals(List.of("Lamps of Diwali", "Holi Colours", "Rainy Day Together", "Never Give Up",
                "Puppy Meets Mirror", "Empty Station"), titles(grid, 6));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The trending spinner must be hidden once the grid is filled.
        assertEquals(View.GONE, main.findViewById(R.id.progressbar_trending).getVisibility());

        grid.getChildAt(3).performClick(); // "Never Give Up" opens after the ad pause
        // The open is delayed, so the looper is advanced 1.5 seconds before the started activity
        // is read.
        idle(Duration.ofMillis(1500));
        assertEquals(108, shadowOf(main).getNextStartedActivity().getIntExtra("VideoID", 0));
    }

    @Test
    public void heartsStoreAndRemoveLikesAndTheFavoritesPageOpensThem() {
        RecyclerView list = listPage();
        list.getChildAt(2).findViewById(R.id.rlout_like).performClick(); // Rainy Day Together
        ViewPager pager = main.findViewById(R.id.videoPager);
        pager.setCurrentItem(1, false);
        RecyclerView grid = fragment(TrendingVideoFragment.class).getView().findViewById(R.id.recylerview_trending_video);
        // Waits for the trending grid to lay out before tapping a heart in it.
        titles(grid, 6);
        grid.getChildAt(0).findViewById(R.id.img_like_video).performClick(); // Lamps of Diwali
        // A DatabaseHelper on the same context reads the store the hearts wrote to.
        DatabaseHelper likes = new DatabaseHelper(main);
        // Ids 103 and 106 are Rainy Day Together and Lamps of Diwali, liked from the two different
        // pages.
        assertTrue(likes.isLiked("103") && likes.isLiked("106"));

        pager.setCurrentItem(2, false);
        View page = fragment(FavoriteVideosFragment.class).getView();
        RecyclerView favorites = page.findViewById(R.id.recylerview__favirate_video);
        // Favorites list liked videos in the order they were liked.
        assertEquals(List.of("Rainy Day Together", "Lamps of Diwali"), titles(favorites, 2));
        // Row 1 is Lamps of Diwali, so the opened intent must carry id 106 and its video URL.
        favorites.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(106, open.getIntExtra("VideoID", 0));
        assertTrue(open.getStringExtra("VideoUrl").endsWith("/media/video/106.mp4"));

        favorites.getChildAt(0).findViewById(R.id.rlout_like).performClick(); // the heart there removes it
        assertFalse(likes.isLiked("103"));
        // The favorites list must drop the row as soon as its heart is tapped.
        assertEquals(List.of("Lamps of Diwali"), titles(favorites, 1));
        // On the list page, row 1 was id 102 and row 2 was id 103, so row 5 holds id 106.
        list.getChildAt(5).findViewById(R.id.rlout_like).performClick(); // and the list's heart removes it too
        assertFalse(likes.isLiked("106"));
    }

    @Test
    public void playingFifteenSecondsPaysTenCoinsOnceAndRecordsTheWatchOnce() {
        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, video(108)).setup().get();
        // Waits until the spinner is hidden; the coin count below is timed from this point.
        waitFor(() -> display.findViewById(R.id.progress_circular).getVisibility() == View.GONE); // prepared
        assertEquals(View.GONE, display.findViewById(R.id.Image_Thum).getVisibility());
        assertEquals("Never Give Up", ((TextView) display.findViewById(R.id.txt_title)).getText().toString());
        // Read before the timer runs so the payout is measured as a difference.
        int points = Integer.parseInt(CommonPrefs.getPoints());
        // At 14 seconds no toast may show; one more second must show it, which pins the payout to
        // 15 seconds.
        idle(Duration.ofSeconds(14));
        assertNull(ShadowToast.getLatestToast());
        idle(Duration.ofSeconds(1));
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 10, Integer.parseInt(CommonPrefs.getPoints()));
        // Expects the video counter to reach "1" after a single payout.
        assertEquals("1", CommonPrefs.getVideoCount());
        // The watch is reported to the API in the background, so it is polled instead of asserted
        // at once.
        waitFor(() -> api.watchCount(108) == 1);

        // Opening the same id a second time must not add a second watched row.
        Robolectric.buildActivity(VideoDisplay.class, video(108)).setup();
        assertEquals(1, new DatabaseHelper(display).getWatchedVideos().size());
    }

    @Test
    public void downloadSavesTheFileWithProgressAndSharesItOrRefusesMissingApps() throws Exception {
        // The device's part: storage with room for the file (okdownload checks before writing)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The permission is granted in advance so the download starts without a request;
        // aDownloadWaitsForTheStoragePermission covers the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, video(105)).setup().get();
        display.findViewById(R.id.fab3).performClick(); // WhatsApp before the file is there: download first
        // The fab buttons act after a 1.5 second pause.
        idle(Duration.ofMillis(1500));
        waitFor(() -> display.findViewById(R.id.rlout_download_progress).getVisibility() == View.GONE);
        // The saved file is named by id plus "VID.mp4" inside VideoConstants.folderName on
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), VideoConstants.folderName + "/105VID.mp4");
        assertTrue(file.length() > 1000);
        assertTrue(((ProgressBar) display.findViewById(R.id.download_progressbar)).getProgress() > 0);
        // The status text still holds a '/'-containing figure after completion.
        assertTrue(((TextView) display.findViewById(R.id.txt_download_status)).getText().toString().contains("/"));
        assertTrue(new DatabaseHelper(display).isDownloaded("105"));
        // Exactly one download of id 105 must reach the API.
        waitFor(() -> api.downloadCount(105) == 1);

        // The file now exists, so this tap skips downloading and goes straight to sharing; no
        // package is installed yet, so only the toast may appear.
        display.findViewById(R.id.fab3).performClick();
        idle(Duration.ofMillis(1500));
        assertEquals("Please Install WhtasApp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(display).getNextStartedActivity());

        // A package named "com.whatsapp" is installed on the shadow package manager so that fab3's
        // share can go to it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(display.getPackageManager()).installPackage(whatsapp);
        display.findViewById(R.id.fab3).performClick();
        idle(Duration.ofMillis(1500));
        Intent share = shadowOf(display).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the external_files root that ends with the file
        // name; the URI is included as the failure message.
        assertTrue(stream.toString(), stream.toString().startsWith("content://external_files/")
                && stream.toString().endsWith("/105VID.mp4"));

        display.findViewById(R.id.fab4).performClick(); // any app: the chooser with the file
        idle(Duration.ofMillis(1500));
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent whose stream is the same URI that fab3 sent.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void historyPageListsWatchedAndDownloadedVideosAndOpensThem() {
        // video() supplies matching URLs for the rows written below.
        Intent watched109 = video(109), downloaded104 = video(104);
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The rows are written before Main is built so the history page reads them when it is
        // created.
        store.insertWatchedVideo("109", watched109.getStringExtra("VideoUrl"), watched109.getStringExtra("ImageUrl"), "Sunrise Run");
        store.insertDownloadedVideo("104", downloaded104.getStringExtra("VideoUrl"), downloaded104.getStringExtra("ImageUrl"), "First Letter");
        main = Robolectric.buildActivity(Main.class).setup().get();
        ViewPager pager = main.findViewById(R.id.videoPager);
        // Page 3 is the history page.
        pager.setCurrentItem(3, false);
        View page = fragment(HistoryVideosFragment.class).getView();
        RecyclerView watched = page.findViewById(R.id.recyclerview_watched_video);
        RecyclerView downloaded = page.findViewById(R.id.recyclerview_download_video);
        // The watched and downloaded lists are separate, and each must hold only its own row.
        assertEquals(List.of("Sunrise Run"), titles(watched, 1));
        assertEquals(List.of("First Letter"), titles(downloaded, 1));

        watched.getChildAt(0).performClick();
        // Each history tap also waits for the 1.5 second pause before opening.
        idle(Duration.ofMillis(1500));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(109, open.getIntExtra("VideoID", 0));
        downloaded.getChildAt(0).performClick();
        idle(Duration.ofMillis(1500));
        assertEquals(104, shadowOf(main).getNextStartedActivity().getIntExtra("VideoID", 0));
    }

    @Test
    public void aQueryFragmentShowsItsSearchAndTheListPageComesBackAfterRecreation() throws Exception {
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        // The list must be filled before the recreate, so the rebuilt activity is tested on a
        // second load.
        titles(screen.get().findViewById(R.id.recylerview_video), 10);
        screen.recreate(); // e.g. a rotation: the system makes the pages again
        main = screen.get();
        // main is taken from the controller again because recreate makes a new activity instance.
        titles(main.findViewById(R.id.recylerview_video), 10);

        VideoListFragment pets = new VideoListFragment("pets");
        Thread.sleep(300); // its search answers before it has a view
        // Runs the delivered answer on the looper before the fragment is added.
        idle(Duration.ZERO);
        // commitNow creates the fragment's view at once inside the content view.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pets).commitNow();
        // The new view must still show the two results that arrived earlier.
        assertEquals(List.of("Puppy Meets Mirror", "Cat Versus Box"), titles(pets.getView().findViewById(R.id.recylerview_video), 2));
    }

    @Test
    public void anErrorAnswerEndsTheSpinnersWithAMessage() throws Exception {
        System.setProperty("videoapi.base.url", api.url().replace("Videoappl/", "Gone/")); // 404 for every call
        // Needed after changing the property, because the cached client would otherwise keep the
        // working address.
        forgetRetrofit();
        try {
            main = Robolectric.buildActivity(Main.class).setup().get();
            // Both the list spinner and the trending spinner must be hidden after the error
            // answers.
            waitFor(() -> main.findViewById(R.id.proressbar_videoview).getVisibility() == View.GONE
                    && main.findViewById(R.id.progressbar_trending).getVisibility() == View.GONE);
            assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the working address for the rest of the class; setUp's forgetRetrofit then
            // rebuilds the client from it.
            System.setProperty("videoapi.base.url", api.url());
        }
    }

    @Test
    public void leavingDuringAnAdPauseOpensNothing() {
        ActivityController<Main> screen = Robolectric.buildActivity(Main.class).setup();
        main = screen.get();
        titles(main.findViewById(R.id.recylerview_video), 10);
        ((RecyclerView) main.findViewById(R.id.recylerview_video)).getChildAt(0).performClick(); // even rows wait for an ad
        RecyclerView grid = fragment(TrendingVideoFragment.class).getView().findViewById(R.id.recylerview_trending_video);
        titles(grid, 6);
        // Two delayed opens are pending: list row 0 and trending row 0.
        grid.getChildAt(0).performClick();
        // Destroying within the 1.5 second pause must cancel both opens.
        screen.pause().stop().destroy();
        idle(Duration.ofMillis(1500));
        // Nothing started even after the pause has elapsed.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent watched = video(109);
        // Gives the history page one row so the same check can be made on its delayed open.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertWatchedVideo("109",
                watched.getStringExtra("VideoUrl"), watched.getStringExtra("ImageUrl"), "Sunrise Run");
        screen = Robolectric.buildActivity(Main.class).setup();
        main = screen.get();
        ((ViewPager) main.findViewById(R.id.videoPager)).setCurrentItem(3, false);
        RecyclerView history = fragment(HistoryVideosFragment.class).getView().findViewById(R.id.recyclerview_watched_video);
        titles(history, 1);
        history.getChildAt(0).performClick();
        // Destroyed again within the pause, this time with the history tap pending.
        screen.pause().stop().destroy();
        idle(Duration.ofMillis(1500));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void downloadsThatFailAreNeitherRecordedNorShared() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0); // the storage is full
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A liked row gives the favorites page one item whose share button can be tapped.
        Intent liked = video(104);
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        store.insertLikedVideo("104", liked.getStringExtra("VideoUrl"), liked.getStringExtra("ImageUrl"), "First Letter", "10");
        RecyclerView list = listPage();
        // lout_share1 starts a download on each page; failsToDownload expects "Download Failed"
        // each time.
        failsToDownload(list.getChildAt(0).findViewById(R.id.lout_share1));
        RecyclerView grid = fragment(TrendingVideoFragment.class).getView().findViewById(R.id.recylerview_trending_video);
        titles(grid, 6);
        failsToDownload(grid.getChildAt(0).findViewById(R.id.lout_share1));
        ((ViewPager) main.findViewById(R.id.videoPager)).setCurrentItem(2, false);
        RecyclerView favorites = fragment(FavoriteVideosFragment.class).getView().findViewById(R.id.recylerview__favirate_video);
        titles(favorites, 1);
        failsToDownload(favorites.getChildAt(0).findViewById(R.id.lout_share1));
        // No failed download may lead to a share intent.
        assertNull(shadowOf(main).getNextStartedActivity());

        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, video(105)).setup().get();
        failsToDownload(display.findViewById(R.id.fab1));
        // The progress panel must be hidden again after the failure.
        assertEquals(View.GONE, display.findViewById(R.id.rlout_download_progress).getVisibility());
        // No failed download may be recorded as downloaded.
        assertTrue(store.getDownloadedVideos().isEmpty());
    }

    @Test
    public void aFavouriteSharedFromItsPageIsRecordedWithItsThumbnail() {
        // Storage has room; no permission is granted in this test, yet it waits for "Download
        // Complete".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Intent liked = video(104);
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        store.insertLikedVideo("104", liked.getStringExtra("VideoUrl"), liked.getStringExtra("ImageUrl"), "First Letter", "10");
        main = Robolectric.buildActivity(Main.class).setup().get();
        ((ViewPager) main.findViewById(R.id.videoPager)).setCurrentItem(2, false);
        RecyclerView favorites = fragment(FavoriteVideosFragment.class).getView().findViewById(R.id.recylerview__favirate_video);
        titles(favorites, 1);
        favorites.getChildAt(0).findViewById(R.id.lout_share1).performClick();
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        // The downloaded row must take its image URL from the liked row.
        assertEquals(liked.getStringExtra("ImageUrl"), store.getDownloadedVideos().get(0).getImageUrl());
    }

    @Test
    public void aDownloadWaitsForTheStoragePermission() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, video(107)).setup().get();
        // Without the permission, fab1 requests it instead of downloading.
        display.findViewById(R.id.fab1).performClick();
        idle(Duration.ofMillis(1500));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(display).getLastRequestedPermission().requestedPermissions[0]);
        // No download has started, so the panel stays hidden.
        assertEquals(View.GONE, display.findViewById(R.id.rlout_download_progress).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand with request code 1, as the system would after the
        // dialog.
        display.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The download must then run on its own and be recorded.
        waitFor(() -> new DatabaseHelper(display).isDownloaded("107"));
        // The file for id 107 is saved under the same naming rule, id plus "VID.mp4".
        assertTrue(new File(Environment.getExternalStorageDirectory(), VideoConstants.folderName + "/107VID.mp4").length() > 1000);
    }

    @Test
    public void theCoinTimerWaitsWhileTheScreenIsAway() {
        ActivityController<VideoDisplay> screen = Robolectric.buildActivity(VideoDisplay.class, video(107)).setup();
        waitFor(() -> screen.get().findViewById(R.id.progress_circular).getVisibility() == View.GONE); // prepared
        // Baseline read after preparation, before any coin time runs.
        int points = Integer.parseInt(CommonPrefs.getPoints());
        idle(Duration.ofSeconds(10));
        screen.pause().stop(); // the home button
        // Ten seconds before plus twenty away would pass 15 if the timer kept running, so no toast
        // may appear.
        idle(Duration.ofSeconds(20));
        assertNull(ShadowToast.getLatestToast());
        screen.restart().resume(); // back: the 15 seconds count again
        // After resuming, 14 seconds give no toast and the 15th pays, so the count restarts from
        // zero rather than going on from 10.
        idle(Duration.ofSeconds(14));
        assertNull(ShadowToast.getLatestToast());
        idle(Duration.ofSeconds(1));
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 10, Integer.parseInt(CommonPrefs.getPoints()));
    }

    /** Taps the share or download button and waits for the failure message of the download it starts. */
    private static void failsToDownload(View button) {
        // The count is taken before the tap so waitFor waits for a new toast, not an earlier one.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        idle(Duration.ofMillis(1500)); // VideoDisplay's buttons wait that long
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // The new toast must be the failure message.
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    /** RetrofitClient keeps the first client it builds; another test may have built one. */
    private static void forgetRetrofit() throws ReflectiveOperationException {
        // getDeclaredField throws if the static field named "retrofit" is renamed, which fails
        // setUp for every test.
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Setting the static field to null drops the cached client, so the next call builds one
        // from the current property.
        retrofit.set(null, null);
    }

    /** Opens Main and waits for its list page to show all ten videos and the category strip. */
    private RecyclerView listPage() {
        // Assigns main, so tests that call listPage may then use fragment().
        main = Robolectric.buildActivity(Main.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recylerview_video);
        titles(list, 10);
        // More than four chips is enough here; aCategoryNarrowsTheListAndAllLoadsItAgain checks
        // for exactly six.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclervciew_main_category)).getChildCount() > 4);
        return list;
    }

    /** The video with its six extras, as the pages open it. */
    private static Intent video(int id) {
        // Turns the API base URL into the media base by replacing the
        // "videoapp/index.php/Videoappl/" path with "media/"; id 108 then gives
        // media/video/108.mp4 and media/thumb/108.png. The title "Never Give Up" and tag
        // "motivation" are the same for every id.
        String media = api.url().replace("videoapp/index.php/Videoappl/", "media/");
        return new Intent(RuntimeEnvironment.getApplication(), VideoDisplay.class)
                .putExtra("VideoUrl", media + "video/" + id + ".mp4").putExtra("VideoID", id)
                .putExtra("SearchTag", "motivation").putExtra("ImageUrl", media + "thumb/" + id + ".png")
                .putExtra("VideoTitle", "Never Give Up").putExtra("VideoView", "1870");
    }

    /**
     * Returns the first attached fragment of the given type from main.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        // Runs pending fragment transactions, such as those from setCurrentItem, before searching.
        idle(Duration.ZERO);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test if the page has not been attached.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Waits until the list has the given number of items laid out, and returns their titles. */
    private static List<String> titles(RecyclerView list, int count) {
        // Requires an exact match of both the adapter count and the laid-out children, so a list
        // holding more or fewer items times out instead of being read in part.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows from different layouts use text_titale or txt_title, so the first is tried and
            // the second used when it is absent.
            View title = list.getChildAt(i).findViewById(R.id.text_titale);
            titles.add(((TextView) (title != null ? title : list.getChildAt(i).findViewById(R.id.txt_title))).getText().toString());
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier done) {
        // 500 rounds of 10 ms looper time plus 10 ms real sleep. Background HTTP and download
        // threads get wall-clock time to finish, and results posted to the main looper get run;
        // the limit is about five seconds of each.
        for (int i = 0; i < 500; i++) {
            idle(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static void idle(Duration time) {
        // Advances the paused main looper's clock by the given time and runs the tasks that fall
        // due; Duration.ZERO runs only tasks already due.
        shadowOf(getMainLooper()).idleFor(time);
    }
}
