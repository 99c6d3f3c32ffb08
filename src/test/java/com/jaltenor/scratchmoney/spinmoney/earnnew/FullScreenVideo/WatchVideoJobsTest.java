/*
 * Runs the Category catalogue pages and the Display player under Robolectric against a local
 * catalogue HTTP server, started fresh for each test, whose address reaches the app through the
 * catalogue.base.url system property. Tests open Category, switch its ViewPager and wait with
 * loaded until a page's RecyclerView has rows, then open Display through playFor, which advances
 * the main looper to drive its coin timer. Network failures are made by changing the property or
 * the shadow ConnectivityManager before Category is built. save finds the background thread
 * Display starts for a download by comparing the live threads before and after the tap.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.fragment.EnglishVideoFragment;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import com.jaltenor.scratchmoney.spinmoney.earnnew.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.CatalogueServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch video: Category's six catalogue pages, a tap into Display, and the coins for watching. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoJobsTest {

    // Category's pages in order, by the id of each page's list
    private static final int[] LISTS = {R.id.sadR, R.id.GujaratiR, R.id.loveR, R.id.MarathiR, R.id.navaratriR, R.id.TamilR};

    /**
     * A new server for each test; video() builds its intents from its url.
     */
    private CatalogueServer catalogue;

    @Before
    public void startCatalogue() throws Exception {
        TestDevice.retrofitAnswersOnMainThread();
        catalogue = CatalogueServer.start();
        // Set before any Category is built, so each page requests from this server.
        System.setProperty("catalogue.base.url", catalogue.url());
    }

    @After
    public void stopCatalogue() {
        System.clearProperty("catalogue.base.url");
        // The property is cleared first, so no page built afterwards can reach the closed port.
        catalogue.stop();
    }

    @Test
    public void eachPageListsItsCatalogueAndFifteenSecondsOfAVideoPayTenCoins() throws Exception {
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        ViewPager pager = category.findViewById(R.id.categoryPager);
        List<String> firstTitles = new ArrayList<>();
        Intent open = null;
        // Visits all six pages in LISTS order and opens each page's first tile.
        for (int page = 0; page < LISTS.length; page++) {
            pager.setCurrentItem(page, false);
            RecyclerView list = loaded(category, LISTS[page]);
            // Each catalogue holds three videos.
            assertEquals(3, list.getAdapter().getItemCount());
            list.getChildAt(0).performClick();
            open = shadowOf(category).getNextStartedActivity();
            assertEquals(Display.class.getName(), open.getComponent().getClassName());
            // The intent's title must equal the text on the tapped tile.
            assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.catalogueName)).getText(), open.getStringExtra("Title"));
            assertTrue(open.getStringExtra("Video").startsWith(catalogue.url() + "media/"));
            assertTrue(open.getStringExtra("Image").startsWith(catalogue.url() + "media/"));
            // Distinct first titles show that each page loaded its own catalogue.
            assertFalse("one catalogue per page", firstTitles.contains(open.getStringExtra("Title")));
            firstTitles.add(open.getStringExtra("Title"));
        }
        pager.setCurrentItem(0, false);
        // Returning to the first page must not append a second copy of its items.
        assertEquals("back on English, each item once", 3, loaded(category, LISTS[0]).getAdapter().getItemCount());

        int points = Integer.parseInt(CommonPrefs.getPoints());
        // Plays the last page's first video for the full 15 seconds.
        playFor(open, Duration.ofSeconds(15));
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
        assertEquals(points + 10, Integer.parseInt(CommonPrefs.getPoints()));
        // Expects the video counter to reach "1" after a single payout.
        assertEquals("1", CommonPrefs.getVideoCount());
    }

    @Test
    public void refreshReordersOnlineEmptiesOfflineAndLeavingEarlyPaysNothing() throws Exception {
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        RecyclerView list = loaded(category, R.id.sadR);
        // Fragment 0 is the first page, the one whose list is sadR.
        EnglishVideoFragment page = (EnglishVideoFragment) category.getSupportFragmentManager().getFragments().get(0);
        List<String> before = titles(list);
        List<String> after = before;
        // A refresh may come back in the same order, so up to 30 refreshes are tried before the
        // test fails.
        for (int i = 0; i < 30 && after.equals(before); i++) {
            page.onRefresh();
            after = titles(list);
        }
        assertNotEquals(before, after);
        // The sets must match, so refreshing reorders the items without adding or losing any.
        assertEquals(new TreeSet<>(before), new TreeSet<>(after));
        // No toast may appear while the network is up.
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) category.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the next refresh run offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.onRefresh();
        idle(Duration.ofMillis(100));
        // Offline, the refresh must empty both the adapter and the laid-out rows, not keep old
        // items.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());

        // Leaving Display after 10 of the 15 seconds pays nothing, even when time runs on
        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is restored before Display opens, so the offline toast below can only be the
        // earlier one.
        Intent open = video("english-1", "Morning Sky");
        String points = CommonPrefs.getPoints();
        ActivityController<Display> display = playFor(open, Duration.ofSeconds(10));
        // tickCount shows the timer had started before leaving.
        assertTrue("counting had begun", display.get().tickCount > 0);
        display.pause().stop();
        idle(Duration.ofSeconds(10));
        assertEquals(points, CommonPrefs.getPoints());
        // The latest toast is still the offline message, showing that no coin toast followed.
        assertEquals("0", CommonPrefs.getVideoCount());
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPausePlayPaysOnceFifteenSecondsAfterTheLastStartAndSaveEnqueuesEachVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int points = Integer.parseInt(CommonPrefs.getPoints());
        Display display = playFor(video("english-1", "Morning Sky"), Duration.ofSeconds(10)).get();
        // Child 1 of the media controller is the play/pause button; two taps pause and then
        // restart playback.
        View play = ((ViewGroup) display.findViewById(R.id.media_controller)).getChildAt(1);
        play.performClick();
        play.performClick();
        // 10 seconds played before the taps, plus 14 after, pay nothing, so the count restarts at
        // the last start.
        idle(Duration.ofSeconds(14));
        assertEquals(points, Integer.parseInt(CommonPrefs.getPoints()));
        idle(Duration.ofSeconds(10));
        // Ten more seconds pass 15 after the restart and pay exactly once.
        assertEquals(points + 10, Integer.parseInt(CommonPrefs.getPoints()));

        display.findViewById(R.id.Save).performClick();
        // A second Display on a different video saves again.
        playFor(video("english-2", "City Lights"), Duration.ZERO).get().findViewById(R.id.Save).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) display.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, downloads.getRequestCount());
        // The two requests carry ids 0 and 1, in save order.
        for (long id = 0; id < 2; id++) {
            // Both destinations sit in the "/Fullscreen Video/" folder.
            assertTrue(shadowOf(downloads.getRequest(id)).getDestination().getPath().contains("/Fullscreen Video/"));
        }
    }

    @Test
    public void everyPageClosesItsLoadingDialogWithAMessageOnAnErrorStatusAFailedRequestOrNoNetwork() throws Exception {
        // The stand-in answers 404 for a catalogue it does not hold
        System.setProperty("catalogue.base.url", catalogue.url() + "missing/");
        // Each of the six pages must show the failure toast and close its dialog.
        assertEveryPageEndsLoadingWith("Failed to load videos");
        // Nothing listens on port 1, so the request itself fails
        System.setProperty("catalogue.base.url", "http://127.0.0.1:1/");
        assertEveryPageEndsLoadingWith("Failed to load videos");
        // Every network reports disconnected, which must take the no-network path on every page.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertEveryPageEndsLoadingWith("No Network Present!!");
    }

    @Test
    public void aPageWhoseViewIsRebuiltListsEachVideoOnce() throws Exception {
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        // Loads every page first so that each one has fetched once.
        for (int list : LISTS) {
            loaded(category, list);
        }
        // As a pager or the back stack does: each page's view goes, the page itself stays
        FragmentManager pages = category.getSupportFragmentManager();
        // Detaching and then attaching each page rebuilds its view.
        for (Fragment page : pages.getFragments()) {
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        for (int list : LISTS) {
            // After the rebuild each list must still hold three items, not six.
            assertEquals(3, loaded(category, list).getAdapter().getItemCount());
        }
    }

    @Test
    public void sharingBeforeAnyDownloadSendsTheStoreLinkWithoutAStream() {
        Display display = playFor(video("english-1", "Morning Sky"), Duration.ZERO).get();
        display.findViewById(R.id.share).performClick();
        // The chooser from the share button is read before the second button adds another started
        // activity.
        Intent chooser = shadowOf(display).getNextStartedActivity();
        display.findViewById(R.id.btn_whatsapp_share).performClick();
        // Both the chooser's inner intent and the btn_whatsapp_share intent must carry the same
        // text.
        for (Intent shared : new Intent[]{chooser.getParcelableExtra(Intent.EXTRA_INTENT), shadowOf(display).getNextStartedActivity()}) {
            assertEquals("Fullscreen Video\n" + display.shareUrl, shared.getStringExtra(Intent.EXTRA_TEXT));
            // No file has been saved yet, so neither intent may carry a stream.
            assertFalse(shared.hasExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void aSaveOfUnknownSizeIsPolledWithoutACrashUntilItFailsOrIsRemoved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, including the poll thread; the old handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Display display = playFor(video("english-1", "Morning Sky"), Duration.ZERO).get();
            DownloadManager downloads = (DownloadManager) display.getSystemService(Context.DOWNLOAD_SERVICE);
            // The DownloadManager stand-in reports no total size, as a device does before the answer
            Thread poll = save(display);
            // One second of real time without a total size must not end the poll.
            Thread.sleep(1000);
            assertTrue("still polling", poll.isAlive());
            // Request 0 is the first save; marking it failed must end its poll.
            shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
            poll.join(2000);
            assertFalse("a failed download ends the poll", poll.isAlive());
            // The completion broadcast for id 0 must produce a failure toast that names the title.
            display.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
            idle(Duration.ZERO);
            assertEquals("Morning Sky Download Failed", ShadowToast.getTextOfLatestToast());

            poll = save(display);
            // The second save is request 1; removing it must also end its poll.
            downloads.remove(1);
            poll.join(2000);
            assertFalse("a removed download ends the poll", poll.isAlive());
            // No thread may have thrown during either poll.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** Taps Save and returns the thread that then polls the download. */
    private static Thread save(Display display) throws InterruptedException {
        // Snapshot of the threads alive before the tap, so only threads started by it are
        // considered.
        Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
        display.findViewById(R.id.Save).performClick();
        for (int i = 0; i < 100; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                // A new thread is the poll when its stack holds a frame of one of Display's nested
                // or anonymous classes.
                if (!earlier.contains(thread.getKey()) && Arrays.toString(thread.getValue()).contains(Display.class.getName() + "$")) {
                    return thread.getKey();
                }
            }
            // Up to 100 tries of 20 ms, about two seconds, before failing.
            Thread.sleep(20);
        }
        throw new AssertionError("no thread polls the download");
    }

    /** Opens Category and waits for a toast from each of its pages; no loading dialog may stay up. */
    private static void assertEveryPageEndsLoadingWith(String message) throws InterruptedException {
        // Baseline count, so exactly one new toast per page can be demanded.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(Category.class).setup();
        // Up to 200 rounds of 20 ms looper time plus 20 ms real sleep, stopping early once six new
        // toasts have appeared.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < toasts + LISTS.length; i++) {
            idle(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Exactly six new toasts; a seventh, such as a second message from one page, fails the
        // test.
        assertEquals(toasts + LISTS.length, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Every dialog shown so far in the test, including those from earlier calls, must be
        // closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** The intent a tile opens Display with, for the stand-in's video of that name. */
    private Intent video(String name, String title) {
        // Builds the intent from the server's media path, so "english-1" gives media/english-1.png
        // and media/english-1.mp4.
        return new Intent(RuntimeEnvironment.getApplication(), Display.class).putExtra("Image", catalogue.url() + "media/" + name + ".png")
                .putExtra("Video", catalogue.url() + "media/" + name + ".mp4").putExtra("Title", title);
    }

    /** Opens Display on the intent and lets its video play for the given time. */
    private static ActivityController<Display> playFor(Intent open, Duration time) {
        // The device's part: Robolectric's MediaPlayer plays only media made known to it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(open.getStringExtra("Video")),
                new ShadowMediaPlayer.MediaInfo(16000, 0));
        // setup runs the activity through create, start and resume.
        ActivityController<Display> display = Robolectric.buildActivity(Display.class, open).setup();
        // Runs the start-up tasks that are due now before advancing the clock.
        idle(Duration.ZERO);
        // Advances the clock by the requested playing time; Duration.ZERO only opens the player.
        idle(time);
        return display;
    }

    /** Waits for the page's list to be filled from the stand-in and laid out. */
    private static RecyclerView loaded(Category category, int listId) throws InterruptedException {
        // The list is null until the page's view exists, so the loop retries for up to about four
        // seconds of looper time and wall time.
        for (int i = 0; i < 200; i++) {
            idle(Duration.ofMillis(20));
            RecyclerView list = category.findViewById(listId);
            // Returns once any row is laid out, not once all rows are laid out; callers check the
            // adapter count themselves.
            if (list != null && list.getAdapter() != null && list.getChildCount() > 0) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the page did not list the catalogue");
    }

    private static List<String> titles(RecyclerView list) {
        // Lets posted layout work run first, then reads only the rows that are laid out, without
        // waiting for a given count.
        idle(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            titles.add(((TextView) cell.findViewById(R.id.catalogueName)).getText().toString());
        }
        return titles;
    }


    private static void idle(Duration time) {
        // Advances the paused main looper's clock by the given time and runs the tasks that fall
        // due.
        shadowOf(getMainLooper()).idleFor(time);
    }
}
