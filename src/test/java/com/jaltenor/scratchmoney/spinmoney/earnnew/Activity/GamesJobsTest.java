/*
 * Robolectric tests that build each earning screen directly instead of following the dashboard
 * route. Every test starts with GamesTestSupport.reset and checks results through the helpers from
 * that class, such as points, idle, dialogMessage and pressDialogOk. The spinner test follows one
 * spin into ScratchBySpin. The wallet test follows Redeem into Pay_User. The invite test routes
 * the shared banner image into an in-memory stream, and the rate test registers fake viewers so
 * the store intents resolve.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.GamesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earning screens Dashboard opens, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {

    @Before
    public void setUp() {
        // Runs before every test so the counters, the balance and the dialogs from another test
        // cannot affect these checks.
        reset();
    }

    @Test
    public void luckySpinnerPaysPointsOrOpensScratchBySpin() {
        LuckySpinner spinner = Robolectric.buildActivity(LuckySpinner.class).setup().get();
        Intent scratchIntent = null;
        boolean sawPoints = false;
        // Prizes are drawn at random: spin until both kinds have come up.
        for (int i = 0; i < 80 && !(sawPoints && scratchIntent != null); i++) {
            int before = points();
            spinner.findViewById(R.id.btnSpin).performClick();
            // Advances the looper by 5 s so the spin finishes and its result is applied before it
            // is checked.
            idle(5000);
            Intent next = shadowOf(spinner).getNextStartedActivity();
            if (next != null) {
                assertEquals(ScratchBySpin.class.getName(), next.getComponent().getClassName());
                // A scratch result sets CommonPrefs.currentValue to SCRATCH_PRIZE and credits
                // nothing until the card is scratched.
                assertEquals(LuckySpinner.SCRATCH_PRIZE, CommonPrefs.currentValue);
                assertEquals(before, points());
                scratchIntent = next;
            } else {
                // The prize is read as the change in balance. For example, 12 before and 17 after
                // means 5 points, and the dialog must read "You got 5 points!".
                int won = points() - before;
                assertTrue(won > 0);
                assertEquals("You got " + won + " points!", dialogMessage());
                // The header must show the new balance once the points are credited.
                assertEquals(String.valueOf(points()), text(spinner, R.id.tvHeaderPoints));
                pressDialogOk();
                sawPoints = true;
            }
        }
        assertTrue(sawPoints);
        assertNotNull(scratchIntent);

        // ScratchBySpin: a touch credits nothing; scratching more than 30% credits the card once.
        ScratchBySpin scratch = Robolectric.buildActivity(ScratchBySpin.class, scratchIntent).setup().get();
        idle(100);
        // The screen saves the prize kind under "scratchBySpin" in the shared preferences.
        assertEquals(LuckySpinner.SCRATCH_PRIZE, CommonPrefs.getPreferences().getString("scratchBySpin", null));
        int prize = cardPoints(scratch);
        // Each card holds between 1 and 20 points, inclusive.
        assertTrue(prize >= 1 && prize <= 20);
        int before = points();
        View card = scratch.findViewById(R.id.scratchCard);
        scratchDot(card);
        // A single dot scratches too little of the card to pass the 30% threshold.
        assertEquals(before, points());
        scratchAll(card);
        assertEquals(before + prize, points());
        assertEquals("You got " + prize + " points!", dialogMessage());
        pressDialogOk();
        // Pressing OK on the prize dialog closes ScratchBySpin.
        assertTrue(scratch.isFinishing());
    }

    @Test
    public void scratchCardCreditsAndStartsTheTimer() {
        ScratchCard screen = Robolectric.buildActivity(ScratchCard.class).setup().get();
        idle(100);
        // A fresh ScratchCard screen shows 10 scratches left and an idle timer of 00.
        assertEquals("Scratch Left : 10", text(screen, R.id.tvScratchLeft));
        assertEquals("Time Left : 00", text(screen, R.id.tvTimeLeft));
        int prize = cardPoints(screen);
        assertTrue(prize >= 1 && prize <= 20);
        View card = screen.findViewById(R.id.scratchCard);

        scratchDot(card); // refused: too little scratched
        assertEquals(0, points());
        // A refused scratch opens no dialog, since no dialog has been shown in this test yet.
        assertNull(ShadowDialog.getLatestDialog());

        scratchAll(card);
        assertEquals(prize, points());
        assertEquals("Scratch Left : 9", text(screen, R.id.tvScratchLeft));
        // Each paid card adds one to the stored scratch count and takes one from the scratches
        // left.
        assertEquals("1", CommonPrefs.getScratchCount());
        assertEquals(String.valueOf(prize), text(screen, R.id.tvHeaderPoints));
        assertEquals("You got " + prize + " points!", dialogMessage());
        pressDialogOk();

        idle(2000);
        // After 2 s of a 30 s timer, the label shows a value in the twenties.
        assertTrue(text(screen, R.id.tvTimeLeft).matches("Time Left : (2\\d)"));
        scratchAll(card); // the card waits behind the message
        assertEquals(prize, points());
        // While the timer runs, the message layout stays visible and scratching does not pay.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llMessage).getVisibility());
        // Running past the 30 s timer brings the label back to 00 and puts a new cover over the
        // card.
        idle(30000);
        assertEquals("Time Left : 00", text(screen, R.id.tvTimeLeft));
        scratchDot(card); // covered again with the next points
        // The single dot only touches the new cover, so the balance still equals the first prize.
        assertEquals(prize, points());
        // Read after the new cover, so this is the value of the second card.
        int next = cardPoints(screen);
        scratchAll(card);
        // The second card pays its own value, for a total of both prizes.
        assertEquals(prize + next, points());

        screen.findViewById(R.id.llInviteFriend).performClick();
        // The invite area must start InviteFriends.
        assertEquals(InviteFriends.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slotMachineSpinsAndScores() {
        SlotMachine slot = Robolectric.buildActivity(SlotMachine.class).setup().get();
        idle(100);
        // A fresh slot screen shows 10 spins left.
        assertEquals("Slot Left : 10", text(slot, R.id.tvSlotLeft));

        slot.findViewById(R.id.btnSpin).performClick();
        // The spin button stays disabled while the reels turn, which blocks a second spin.
        assertFalse(slot.findViewById(R.id.btnSpin).isEnabled());
        idle(8000);
        int a = ((com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelView) slot.findViewById(R.id.wheelView1)).getCurrentItem();
        int b = ((com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelView) slot.findViewById(R.id.wheelView2)).getCurrentItem();
        int c = ((com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelView) slot.findViewById(R.id.wheelView3)).getCurrentItem();
        // All three reels matching pays 10, any two matching pays 5, and no match pays 0. For
        // example, reels 3, 3 and 1 give 5.
        int expected = a == b && b == c ? 10 : a == b || a == c || b == c ? 5 : 0;
        assertEquals(expected, points());
        assertEquals(expected == 0 ? "Better luck next time!" : "You got " + expected + " points!", dialogMessage());
        assertEquals("Slot Left : 9", text(slot, R.id.tvSlotLeft));
        // The button is enabled again once the spin has been scored.
        assertTrue(slot.findViewById(R.id.btnSpin).isEnabled());
        pressDialogOk();

        // Refused: the label does not read "Time Left : 00".
        ((TextView) slot.findViewById(R.id.tvTimeLeft)).setText("Time Left : 12");
        slot.findViewById(R.id.btnSpin).performClick();
        assertEquals("Please wait until 30 seconds to finish.", dialogMessage());
        pressDialogOk();
        // A refused spin leaves the spins left unchanged at 9.
        assertEquals("9", CommonPrefs.getSlotLeft());
    }

    @Test
    public void walletRedeemsThroughPayUser() {
        // 7000 covers the 6000 coins that the paytm1 option costs, which leaves 1000 afterwards.
        CommonPrefs.addPoints(7000);
        Wallet wallet = Robolectric.buildActivity(Wallet.class).setup().get();
        assertEquals("7000", text(wallet, R.id.tvPoint));
        wallet.findViewById(R.id.btnRedeem).performClick();
        Intent toRedeem = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Redeem.class.getName(), toRedeem.getComponent().getClassName());

        Redeem redeem = Robolectric.buildActivity(Redeem.class, toRedeem).setup().get();
        // With no amount chosen, Redeem shows a toast and starts nothing.
        redeem.findViewById(R.id.redeem).performClick(); // refused: no amount chosen
        assertEquals("Please Select Valid Amount", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(redeem).getNextStartedActivity());
        redeem.findViewById(R.id.paytm1).performClick();
        redeem.findViewById(R.id.redeem).performClick();
        Intent toPay = shadowOf(redeem).getNextStartedActivity();
        assertEquals(Pay_User.class.getName(), toPay.getComponent().getClassName());
        assertTrue(toPay.getBooleanExtra("paytm", false));
        // The paytm1 option sends 6000 coins and the paytm flag on to Pay_User.
        assertEquals(6000, toPay.getIntExtra("coins", 0));

        Pay_User pay = Robolectric.buildActivity(Pay_User.class, toPay).setup().get();
        // The paytm flag sets the detail label to the Paytm wording.
        assertEquals("Paytm number", text(pay, R.id.tvDetailLabel));
        ((EditText) pay.findViewById(R.id.etDetail)).setText("9876543210");
        pay.findViewById(R.id.btnSubmit).performClick();
        // The coins are taken at submit: 7000 minus 6000 leaves 1000.
        assertEquals(1000, points());
        assertEquals("6000 coins will be paid to 9876543210.", dialogMessage());
        pressDialogOk();
    }

    @Test
    public void inviteFriendsSharesTheBanner() {
        // No media store under Robolectric: the inserted banner is written to a stream of ours.
        Application app = RuntimeEnvironment.getApplication();
        // Built from the same base URI the screen inserts into, so it matches the URI returned by
        // the insert.
        Uri banner = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"); // the first insert
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        InviteFriends invite = Robolectric.buildActivity(InviteFriends.class).setup().get();
        // The stream is registered before the click, so the banner bytes end up in written.
        shadowOf(invite.getContentResolver()).registerOutputStream(banner, written);
        ShadowActivity shadow = shadowOf(invite);
        invite.findViewById(R.id.btnInviteFriend).performClick(); // refused: no storage permission yet
        idle(100);
        // Without storage permission the click requests it and opens no share chooser.
        assertNotNull(shadow.getLastRequestedPermission());
        Intent asked = shadow.getNextStartedActivity();
        // A started intent is still allowed here, as long as it is not the chooser.
        assertTrue(asked == null || !Intent.ACTION_CHOOSER.equals(asked.getAction()));

        // Once permission is granted, the same click shares the banner.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invite.findViewById(R.id.btnInviteFriend).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        // The share must carry the inserted banner's URI, and the stream must have received its
        // bytes.
        assertEquals(banner, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(written.size() > 0);
    }

    @Test
    public void rateUsOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        String market = "market://details?id=" + app.getPackageName();
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // With activity checking on, an intent that no activity resolves fails to start. This lets
        // RateUs find out whether the market link can be opened.
        shadowOf(app).checkActivities(true);
        // At first only the web link resolves, so RateUs has to use it.
        addViewer(web);
        RateUs rate = Robolectric.buildActivity(RateUs.class).setup().get();

        rate.findViewById(R.id.btnPlayStore).performClick(); // no store app: the web page
        assertEquals(Uri.parse(web), shadowOf(rate).getNextStartedActivity().getData());

        // Once the market link resolves as well, RateUs prefers it to the web page.
        addViewer(market);
        rate.findViewById(R.id.btnPlayStore).performClick();
        assertEquals(Uri.parse(market), shadowOf(rate).getNextStartedActivity().getData());
    }

    /**
     * Registers a viewer activity for ACTION_VIEW on this exact URI, so the package manager
     * resolves it.
     */
    private static void addViewer(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.viewer";
        info.activityInfo.name = "store.viewer.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
