/*
 * Robolectric tests for Dashboard, reached through Splash, First and the start button using
 * CoreRoutes. setUp stores a profile and 35 points in CommonPrefs before the route runs, so
 * Dashboard reads them on creation. Each test then drives a single feature: the profile fields and
 * the broadcast line, the intent every tile starts, the two buttons of the exit dialog, and the
 * banner and interstitial calls of AdManager.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.Main;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.Category;
import com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo.VideoStatus;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard: the stored profile, the winners' broadcast, each tile, the exit dialog, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        // Must run before the prefs are written and the route starts, so no static from an earlier
        // test changes the way First behaves.
        CoreRoutes.reset();
        // Marks the app as already opened, so the start button leads straight to Dashboard, which
        // CoreRoutes.open asserts.
        CommonPrefs.putBoolean("isAppOpenFirstTime", false);
        CommonPrefs.putString("number", "9876543210");
        CommonPrefs.putString("name", "Asha");
        // Starts the balance at 35, which showsProfileAndWinnerBroadcast expects to find in
        // tvPoint.
        CommonPrefs.addPoints(35);
        dashboard = CoreRoutes.open(Dashboard.class, CoreRoutes.tapStart(CoreRoutes.openFirst()));
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndWinnerBroadcast() {
        assertEquals("Asha", text(R.id.tvName));
        assertEquals("9876543210", text(R.id.tvNumber));
        assertEquals("35", text(R.id.tvPoint));

        // Calling the task directly avoids waiting 10 s. Idling the looper then applies any UI
        // update it posted.
        dashboard.broadcastTask.run(); // the task the timer runs every 10 s
        ShadowLooper.idleMainLooper();
        List<String> rows = Arrays.asList("Aarav Mehta won Rs 150 today", "Priya Nair won Rs 200 today",
                "Rohan Das won Rs 100 today", "Sneha Kulkarni won Rs 250 today", "Vikram Rao won Rs 120 today");
        // The broadcast line must be one of these five rows. The current text is the assertion
        // message, so a failure shows the text that appeared.
        assertTrue(text(R.id.broad_cast_txt), rows.contains(text(R.id.broad_cast_txt)));
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Each pair is a view id and the activity class its click must start. Wallet and
        // EnterUserDetails each have two ids.
        Object[][] tiles = {
                {R.id.llWallet, Wallet.class}, {R.id.llRightArrow, Wallet.class},
                {R.id.llLuckySpinner, LuckySpinner.class}, {R.id.llScratchCard, ScratchCard.class},
                {R.id.llSlotMachine, SlotMachine.class}, {R.id.llInviteFriends, InviteFriends.class},
                {R.id.llRateUs, RateUs.class}, {R.id.llwatch_video, Category.class},
                {R.id.lllatest_video, VideoStatus.class}, {R.id.llnew_video, Main.class},
                {R.id.imgPhoto, EnterUserDetails.class}, {R.id.llLeftArrow, EnterUserDetails.class}};
        for (Object[] tile : tiles) {
            dashboard.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void backOpensExitDialog() {
        dashboard.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cancel button must close the dialog while leaving Dashboard running.
        dialog.findViewById(R.id.btncancelexit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        // The second back press opens a new dialog, and its exit button finishes Dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnexitapp).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void adsGoIntoTheirLayoutsAndNoAdPathProceeds() {
        LinearLayout banner = dashboard.findViewById(R.id.ad_view);
        // Dashboard is expected to have put an AdView as the first child of its banner container
        // during setup.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        AdManager ads = new AdManager(dashboard);
        LinearLayout sized = new LinearLayout(dashboard);
        // The large banner is added to the layout passed in, which here is a fresh one made only
        // for this check.
        ads.showLargeBanner(dashboard, sized, 300);
        assertTrue(sized.getChildAt(0) instanceof AdView);
        ads.loadInterstitial();
        // Loading and then showing the interstitial must not throw when no ad is available.
        ads.showInterstitial(dashboard);
        Intent intent = new Intent(dashboard, RateUs.class);
        ads.startWithAd(intent, dashboard);
        // startWithAd must still start the passed intent when no ad is shown, so navigation never
        // depends on an ad.
        assertEquals(intent, shadowOf(dashboard).getNextStartedActivity());
    }
}
