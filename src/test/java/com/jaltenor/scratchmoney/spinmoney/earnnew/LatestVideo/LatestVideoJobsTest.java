/*
 * Runs Robolectric tests of the video screens (the paged list activity with its bottom bar, the
 * player, downloads, sharing and the endless-scroll listener) against a local web service started
 * fresh for each test. startServer must run before a test builds any activity, because the pages
 * take their request URLs from the two system properties it sets; stopServer clears them again.
 * Tests change the server's replies with answerWith, or change the service property, before the
 * load they want to affect. Network and playback run on their own threads, so the tests move the
 * main looper with waitFor, stepUntil, idle and idleFor until the expected state shows.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.PreferenceHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoFileUtils;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;
import com.jaltenor.scratchmoney.spinmoney.earnnew.TestDevice;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WebServiceServer;

@RunWith(RobolectricTestRunner.class)
public class LatestVideoJobsTest {

    /** The pages that load from the web service. */
    private static final List<Class<? extends Fragment>> SERVICE_PAGES =
            List.of(FullScreenVideoFragment.class, OnlineVideoFragment.class, DuetVideoFragment.class);

    /**
     * A new server per test, started in startServer and stopped in stopServer; video() builds
     * media URLs from its address, so those URLs are only valid during the test that made them.
     */
    private WebServiceServer server;

    @Before
    public void startServer() throws Exception {
        // A device starts the providers of the manifest; Robolectric does not: Picasso needs its one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Needed before any test that turns a local video file into a shareable URI, since the
        // storage folder changes from test to test while FileProvider's cache lasts for the whole
        // process.
        TestDevice.forgetFileProviderRoots();
        server = WebServiceServer.start();
        // Set only after start() so the URLs carry the port the server actually got;
        // serviceDownShowsNoNetworkAndTheImageRetries overwrites this value and later puts it
        // back.
        System.setProperty("webservice.service.url", server.serviceUrl());
        System.setProperty("webservice.server.url", server.serverUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a following test never reaches this stopped server through a value left
        // over from this one.
        System.clearProperty("webservice.service.url");
        System.clearProperty("webservice.server.url");
    }

    @Test
    public void pagesListTheServiceVideosAndMoveWithTheBottomBar() {
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        RecyclerView latest = pageList(activity, FullScreenVideoFragment.class, R.id.mRecyclerView);
        // The service's latest list gives six videos; the count becomes true only after the answer
        // arrives on another thread and is posted to the main looper, which is why waitFor is used
        // rather than one idle.
        waitFor(() -> latest.getAdapter().getItemCount() == 6);
        RecyclerView category = pageList(activity, OnlineVideoFragment.class, R.id.mRecyclerView);
        // The category page shows three groups, and the first group parsed from the reply is
        // "Love".
        waitFor(() -> category.getAdapter().getItemCount() == 3);
        assertEquals("Love", OnlineVideoFragment.videoList.get(0).getTitle());

        ViewPager pager = activity.findViewById(R.id.pagerHome);
        BottomNavigationView bar = activity.findViewById(R.id.navigationnavigation);
        // The bottom bar and the pager stay in step both ways: the popular item selects page index
        // 2 here, and at 113 moving the pager to page 3 selects the download item.
        bar.setSelectedItemId(R.id.navigation_popular);
        assertEquals(2, pager.getCurrentItem());
        // The answer adds each of the three duet videos once (a list this short then doubles as its
        // end shows, so it is read before any layout).
        RecyclerView popular = findPage(activity, DuetVideoFragment.class).getView().findViewById(R.id.mRecyclerView);
        // stepUntil stops as soon as the count is positive, so the count checked below is the one
        // from the answer alone, before a layout pass could add more rows.
        stepUntil(() -> popular.getAdapter().getItemCount() > 0);
        assertEquals(3, popular.getAdapter().getItemCount());
        pager.setCurrentItem(3);
        assertEquals(R.id.navigation_download, bar.getSelectedItemId());

        // A tap on a latest video opens the player with the whole model.
        pager.setCurrentItem(0);
        // Lets the pager and the list lay out, otherwise findViewHolderForAdapterPosition(0) would
        // give null and the click below would fail.
        idle();
        latest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutItemClicked).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        // The "video_id" extra carries the whole serialized VideoModel, not just an id, so the
        // player gets the path without a second request.
        VideoModel video = (VideoModel) started.getSerializableExtra("video_id");
        // The path points into the test server's media folder, as the service reply builds it.
        assertTrue(video.getVideoPath().startsWith(server.url() + "/media/"));
    }

    @Test
    public void serviceDownShowsNoNetworkAndTheImageRetries() {
        // Set before the activity is built so that the very first load fails; the address is not
        // the test server's, so no reply comes.
        System.setProperty("webservice.service.url", "http://127.0.0.1:9/Webservice/generalize_data.php");
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        Fragment latest = page(activity, FullScreenVideoFragment.class);
        View noNetwork = latest.getView().findViewById(R.id.llInternetNetwork);
        // The no-network view appears only after the failed request ends on its own thread.
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        ImageView retry = latest.getView().findViewById(R.id.imgInternetNetwork);
        assertTrue(retry.isShown());
        // The image stands out from the white page
        assertNotEquals(activity.getColor(R.color.latest_background), ((GradientDrawable) retry.getDrawable()).getColor().getDefaultColor());

        // Put back before the tap so the retry reaches the live server; after it succeeds the list
        // fills with six rows and the no-network view is hidden.
        System.setProperty("webservice.service.url", server.serviceUrl());
        retry.performClick();
        RecyclerView list = latest.getView().findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void fifteenSecondsOfPlaybackPayTenCoins() {
        // Points are read before the player opens so the check below holds whatever balance the
        // preferences start with.
        int coins = Integer.parseInt(CommonPrefs.getPoints());
        VideoPlayer player = openPlayer(video("106", "ocean_waves"));
        // idleFor moves the looper clock, not the wall clock: 16 seconds passes the 15-second
        // reward delay by one second, so the delayed reward task runs.
        idleFor(16);
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 10, Integer.parseInt(CommonPrefs.getPoints()));
        assertEquals("1", CommonPrefs.getVideoCount());
        // The player also records the amount of the last reward under "reward_coins".
        assertEquals(10, new PreferenceHelper(player).getInt("reward_coins", 0));
    }

    @Test
    public void backBeforeFifteenSecondsPaysNothing() {
        VideoPlayer player = openPlayer(video("101", "morning_sun"));
        // Ten seconds is short of fifteen; after back, ten more seconds would pass fifteen in all
        // if the timer were still running, so the zero checks below show that back cancelled it.
        idleFor(10);
        player.onBackPressed();
        idleFor(10);
        assertTrue(player.isFinishing());
        assertEquals("0", CommonPrefs.getPoints());
        assertEquals("0", CommonPrefs.getVideoCount());
    }

    @Test
    public void downloadLandsOnTheDownloadsPageAndDeleteRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoModel video = video("104", "best_friends");
        VideoPlayer player = openPlayer(video);
        player.findViewById(R.id.imgDownloadVideoDetails1).performClick();
        // The download is reported as running right after the click, before any network work
        // finishes, and the progress layout is already shown.
        assertTrue(DownloadTracker.isDownloading("104"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutProgress).getVisibility());
        // Waits until the tracker drops the id, which marks the end of the download thread's work.
        waitFor(() -> !DownloadTracker.isDownloading("104"));

        File file = VideoFileUtils.getVideoFile("best_friends.mp4");
        // The saved file must match, byte count for byte count, the server's source file under the
        // working folder.
        assertEquals(new File("stubs/server/data/webservice/media/best_friends.mp4").length(), file.length());
        assertEquals(View.GONE, player.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.fab_menu).getVisibility());
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());

        // A new VideoStatus is built so that the downloads page reads the favorites again,
        // including the one just saved.
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationnavigation)).setSelectedItemId(R.id.navigation_download);
        idle();
        RecyclerView downloads = pageList(activity, FavoriteVideoFragment.class, R.id.recyclerViewVideo);
        // Needs both an item and a bound view holder, since the delete button is found through the
        // holder's view.
        waitFor(() -> downloads.getAdapter().getItemCount() > 0 && downloads.findViewHolderForAdapterPosition(0) != null);
        // The count is read rather than fixed, so the check below is relative and holds if other
        // entries are listed.
        int count = downloads.getAdapter().getItemCount();
        downloads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDeleteVideo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button confirms the deletion; the dismissed dialog alone would leave the
        // entry in place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the adapter change posted by the delete run before the count is checked.
        idle();
        assertEquals(count - 1, downloads.getAdapter().getItemCount());
        assertFalse(file.exists());
        // The database must no longer list video 104, not just the adapter.
        for (VideoModel stored : new FavoriteDbHelper(app).getFavorites()) {
            assertFalse("104".equals(stored.getVideoId()));
        }
    }

    @Test
    public void shareOptionsNeedTheirAppAndSendTheLocalFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is placed in local storage first so that sharing finds it without a download;
        // Files.copy fails if the target exists, which the per-test storage folder avoids.
        File file = VideoFileUtils.getVideoFile("city_lights.mp4");
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/webservice/media/city_lights.mp4"), file.toPath());
        VideoPlayer player = openPlayer(video("102", "city_lights"));

        player.findViewById(R.id.imgWhtasAppAction).performClick();
        // With no WhatsApp package installed, the tap only shows a toast and starts nothing.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        // A bare PackageInfo with the package name is enough for the package manager to report
        // WhatsApp as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        // Three seconds of looper time pass before the next tap, as again before the share tap
        // below.
        idleFor(3);
        player.findViewById(R.id.imgWhtasAppAction).performClick();
        Intent sent = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The stream is a URI for the local file, not the server URL, so the file name ends it.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("city_lights.mp4"));

        idleFor(3);
        player.findViewById(R.id.imgShareAction).performClick();
        // The general share goes through a chooser instead of naming a package.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
    }

    @Test
    public void failureAndMalformedRepliesEndTheSpinnerAndShowTheRetryView() {
        // A reply with success "0" and no lists; the pages must treat it as a failure.
        server.answerWith("{\"success\":\"0\",\"message\":\"No data found\"}");
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationnavigation)).setSelectedItemId(R.id.navigation_popular);
        assertSpinnersEndWithTheRetryView(activity);

        // A reply that is not JSON at all; the pages must end their spinner and show the retry
        // view just as for a failure reply.
        server.answerWith("<html>busy</html>");
        for (Class<? extends Fragment> type : SERVICE_PAGES) {
            ((SwipeRefreshLayout.OnRefreshListener) page(activity, type)).onRefresh();
        }
        assertSpinnersEndWithTheRetryView(activity);
    }

    private void assertSpinnersEndWithTheRetryView(VideoStatus activity) {
        // Waits for every dialog to close first, since the retry view is checked only after all
        // loads have ended.
        waitFor(() -> !spinnerShown());
        for (Class<? extends Fragment> type : SERVICE_PAGES) {
            assertTrue(type.getSimpleName(), page(activity, type).getView().findViewById(R.id.imgInternetNetwork).isShown());
        }
    }

    @Test
    public void aGroupTooShortLeavesNoStaleRowsInTheCategoryGrid() {
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        OnlineVideoFragment online = page(activity, OnlineVideoFragment.class);
        RecyclerView grid = online.getView().findViewById(R.id.mRecyclerView);
        // Waits until rows are laid out, so that stale child views exist to be left behind if the
        // reload only changed the data.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0);
        // The "Love" group has a single entry, too few for a row; the grid must then end up empty.
        server.answerWith("{\"success\":\"1\",\"Love\":[{\"images\":\"love_1.png\"}]}");
        online.loadVideos();
        waitFor(() -> !spinnerShown());
        idle();
        // Both the adapter count and the laid-out children must drop to zero.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aSecondRefreshWhileOneIsPendingReplacesIt() {
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationnavigation)).setSelectedItemId(R.id.navigation_popular);
        RecyclerView latest = pageList(activity, FullScreenVideoFragment.class, R.id.mRecyclerView);
        RecyclerView popular = pageList(activity, DuetVideoFragment.class, R.id.mRecyclerView);
        // All three pages finish their first loads before the double refresh, so no earlier
        // request is still pending.
        waitFor(() -> latest.getAdapter().getItemCount() == 6 && popular.getAdapter().getItemCount() > 0 && !spinnerShown());
        for (Class<? extends Fragment> type : SERVICE_PAGES) {
            SwipeRefreshLayout.OnRefreshListener page = (SwipeRefreshLayout.OnRefreshListener) page(activity, type);
            page.onRefresh();
            // The second refresh comes while the first request is still waiting.
            page.onRefresh();
        }
        // Each page's first spinner goes with its dropped request; the grid holds one answer.
        waitFor(() -> !spinnerShown());
        idleFor(1);
        // Six, not twelve: only one of the two answers filled the list.
        assertEquals(6, latest.getAdapter().getItemCount());
    }

    @Test
    public void favoritesJoinTheListOnTheMainThread() {
        // The favorite is stored before the activity opens, so the downloads page has exactly one
        // entry to load.
        new FavoriteDbHelper(RuntimeEnvironment.getApplication()).insertFavorite(video("103", "rainy_window"));
        PausedExecutorService background = new PausedExecutorService();
        // The paused executor holds AsyncTask background work until runAll, so the test decides
        // when the favorites are read.
        ShadowPausedAsyncTask.overrideExecutor(background);
        VideoStatus activity = Robolectric.buildActivity(VideoStatus.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationnavigation)).setSelectedItemId(R.id.navigation_download);
        RecyclerView downloads = pageList(activity, FavoriteVideoFragment.class, R.id.recyclerViewVideo);
        background.runAll();
        // The favorites are read; the list changes only once the main thread takes them.
        assertEquals(0, downloads.getAdapter().getItemCount());
        // Idling the main looper delivers the result posted by the background work.
        idle();
        assertEquals(1, downloads.getAdapter().getItemCount());
    }

    @Test
    public void pausingThePlayerStopsTheCoinTimerAndTheOrientationSensorUntilItResumes() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer the player could not register an orientation listener for the
        // checks below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoPlayer> controller = playerController(video("105", "happy_birthday"));
        // The listener is registered by the time setup has resumed the player.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        idleFor(5);
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // Five seconds before the pause and twenty during it would be 25 seconds, past fifteen, if
        // the timer kept counting while paused.
        idleFor(20);
        assertEquals("0", CommonPrefs.getPoints());

        controller.resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Sixteen seconds after resume are enough to reach the reward, so ten coins are paid.
        idleFor(16);
        assertEquals("10", CommonPrefs.getPoints());
    }

    @Test
    public void endlessScrollAsksForTheNextPageOnlyNearTheEndAndAfterGrowth() {
        // The overridden manager and list return these numbers, so onScrolled sees chosen child,
        // item and position values without any real layout.
        final int[] counts = new int[3]; // children, items, first visible
        LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return counts[1];
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return counts[2];
            }
        };
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildCount() {
                return counts[0];
            }
        };
        final List<Integer> pages = new ArrayList<>();
        // Only the requested page numbers are recorded; the first request reports page 2.
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        };
        scroll(listener, list, counts, 4, 10, 2);   // end not near: 10 - 4 > 2 + 1
        scroll(listener, list, counts, 4, 10, 5);   // end near: page 2
        scroll(listener, list, counts, 4, 10, 6);   // no growth yet
        scroll(listener, list, counts, 4, 11, 7);   // grew by one, end near: page 3
        scroll(listener, list, counts, 4, 11, 8);   // no growth since page 3
        assertEquals(List.of(2, 3), pages);
    }

    private static void scroll(EndlessScrollListener listener, RecyclerView list, int[] counts,
                               int children, int items, int first) {
        counts[0] = children;
        counts[1] = items;
        counts[2] = first;
        // A positive dy of 10 is a downward scroll.
        listener.onScrolled(list, 0, 10);
    }

    private VideoModel video(String id, String name) {
        // The thumbnail and the video take the name with .png and .mp4 in the server's media
        // folder; the tests use names whose files the server holds.
        return new VideoModel.VideoModelBuilder().withVideoId(id).withTitle(name)
                .withThumbImage(server.url() + "/media/" + name + ".png")
                .withVideoPath(server.url() + "/media/" + name + ".mp4").build();
    }

    /** Opens the player and waits until the video is prepared and playing. */
    private VideoPlayer openPlayer(VideoModel video) {
        return playerController(video).get();
    }

    private ActivityController<VideoPlayer> playerController(VideoModel video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("video_id", video);
        // setup runs create, start and resume; the controller is returned so tests can pause and
        // resume the player.
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        VideoView videoView = controller.get().findViewById(R.id.video_view);
        // Playback is prepared on its own threads, so the player counts as ready only once the
        // VideoView reports playing.
        waitFor(videoView::isPlaying);
        return controller;
    }

    /** Like waitFor, but runs the main looper one task at a time, so no layout follows an answer unseen. */
    private static void stepUntil(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // An idle looper means the answer is still on another thread, so the loop sleeps
            // briefly; otherwise it runs just one task and checks the condition again after it.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Whether a progress HUD (or any other dialog) is still showing. */
    private static boolean spinnerShown() {
        // getShownDialogs also keeps dialogs that were dismissed, so each one is checked with
        // isShowing; any open dialog counts, not only a progress HUD.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Fragment> T page(VideoStatus activity, Class<T> type) {
        // Runs pending fragment transactions and pager work first, so a page added by a tab change
        // is found.
        idle();
        return findPage(activity, type);
    }

    private static <T extends Fragment> T findPage(VideoStatus activity, Class<T> type) {
        // The pages are children of the fragment in videoStatusContainer, not of the activity's
        // fragment manager.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.videoStatusContainer);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Reached when the pager has not made that page, for example a tab that was never near the
        // current one.
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    private static RecyclerView pageList(VideoStatus activity, Class<? extends Fragment> type, int listId) {
        return page(activity, type).getView().findViewById(listId);
    }

    private static void idle() {
        // Runs the tasks that are due now, without moving the looper clock, so delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Moves the looper clock ahead and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds; network and player work on their own threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Each pass idles, sleeps 20 ms for other threads to post work, then idles again, so a
        // result posted during the sleep is run before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
