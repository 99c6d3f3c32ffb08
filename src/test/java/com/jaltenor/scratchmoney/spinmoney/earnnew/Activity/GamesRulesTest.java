/*
 * Robolectric tests for the exact rules of the game and payout screens: each scratched card pays
 * once, slot scores are 10, 5 or 0, counters run out and refill through the video ad, and payouts
 * refuse a missing detail or a short balance. stopReels sets the reel results directly instead of
 * spinning at random. recordAds replaces the static First.adManager so a watch button can be
 * checked without a real ad, and scratchAllThenTap sends extra touches before the looper runs.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelView;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.GamesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the game and payout screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class GamesRulesTest {

    @Before
    public void setUp() {
        // Clears the shared state, including the First.adManager that recordAds replaces.
        reset();
    }

    /** Stops the reels on the given items and lets the third reel finish a scroll of 0 rows. */
    private static void stopReels(SlotMachine slot, int first, int second, int third) {
        ((WheelView) slot.findViewById(R.id.wheelView1)).setCurrentItem(first);
        ((WheelView) slot.findViewById(R.id.wheelView2)).setCurrentItem(second);
        // Only the third reel is scrolled. Its finished scroll, 0 rows over 100 ms, triggers
        // scoring of all three reels.
        WheelView wheel3 = slot.findViewById(R.id.wheelView3);
        wheel3.setCurrentItem(third);
        wheel3.scroll(0, 100);
        // 200 ms covers the 100 ms scroll, so the score is credited before the caller checks it.
        idle(200);
    }

    /** An ad manager that only records the screen it was asked to show its video ad on. */
    private static Activity[] recordAds(Activity context) {
        // A one-element array lets the anonymous subclass store the activity it was called with
        // for the test to read.
        final Activity[] shownOn = new Activity[1];
        // Replaces the static manager that the screens use. CoreRoutes.reset and
        // GamesTestSupport.reset clear it between tests.
        First.adManager = new AdManager(context) {
            @Override
            public void showInterstitial(Activity activity) {
                shownOn[0] = activity;
            }
        };
        return shownOn;
    }

    /** A stroke over the whole card, then a tap, with no looper turn between: as one finger's moves come. */
    private static void scratchAllThenTap(View card) {
        // The events go to the card's parent frame, which passes them on to the card as touches
        // normally travel.
        View frame = (View) card.getParent();
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Sweeps right, then back left, in rows 10 px apart from top to bottom, so the card is
        // scratched well past 30%.
        for (int y = 0; y <= frame.getHeight(); y += 10) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, frame.getWidth(), y, 0));
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, frame.getHeight(), 0));
        // The tap comes right after the stroke with no looper turn in between. The card must not
        // pay again while its first payment is still posted.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(100);
    }

    @Test
    public void eachScratchedCardPaysOnce() {
        ScratchBySpin spin = Robolectric.buildActivity(ScratchBySpin.class).setup().get();
        idle(100);
        int prize = cardPoints(spin);
        scratchAllThenTap(spin.findViewById(R.id.scratchCard));
        scratchDot(spin.findViewById(R.id.scratchCard));
        assertEquals(prize, points());
        // Exactly one dialog, so neither the extra tap nor the later dot paid a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        pressDialogOk();

        ScratchCard screen = Robolectric.buildActivity(ScratchCard.class).setup().get();
        idle(100);
        int first = cardPoints(screen);
        scratchAllThenTap(screen.findViewById(R.id.scratchCard));
        assertEquals(prize + first, points());
        assertEquals("Scratch Left : 9", text(screen, R.id.tvScratchLeft));
        assertEquals("1", CommonPrefs.getScratchCount());
        // Two dialogs across both screens: one for each card, with no repeat from the tap.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        pressDialogOk();
        // 31 s is longer than the 30 s timer, so the card is covered again with a new value.
        idle(31000); // covered again: the next card pays
        int next = cardPoints(screen);
        scratchAll(screen.findViewById(R.id.scratchCard));
        assertEquals(prize + first + next, points());
    }

    @Test
    public void slotScoresThreePairOrNone() {
        SlotMachine slot = Robolectric.buildActivity(SlotMachine.class).setup().get();
        idle(100);

        // Three matching reels pay 10.
        stopReels(slot, 2, 2, 2);
        assertEquals(10, points());
        assertEquals("You got 10 points!", dialogMessage());
        pressDialogOk();
        idle(1500);
        // A win starts the 30 s timer, and 1.5 s later it reads in the twenties.
        assertTrue(text(slot, R.id.tvTimeLeft).matches("Time Left : 2\\d"));
        // The 30 s wait lets the timer finish so the next stopReels is allowed.
        idle(30000);

        // Reels 4, 1 and 4 match first and third, which pays 5 and brings the total from 10 to 15.
        stopReels(slot, 4, 1, 4);
        assertEquals(15, points());
        assertEquals("You got 5 points!", dialogMessage());
        pressDialogOk();
        idle(31000);

        // No two reels match, so nothing is paid and the balance stays 15.
        stopReels(slot, 0, 1, 3);
        assertEquals(15, points());
        assertEquals("Better luck next time!", dialogMessage());
        pressDialogOk();
        assertEquals("Time Left : 00", text(slot, R.id.tvTimeLeft));
        // Three scored spins bring the spins left from 10 to 7 and the stored slot count to 3.
        assertEquals("Slot Left : 7", text(slot, R.id.tvSlotLeft));
        assertEquals("3", CommonPrefs.getSlotCount());

        // Out of slots: the dialog refills to slotLimit, or closes leaving 0.
        CommonPrefs.setPref("slot", "0");
        // With 0 left, a spin opens the dialog with the watch and letter buttons.
        slot.findViewById(R.id.btnSpin).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnLetter)).performClick();
        // The letter button closes the dialog without refilling, so the count stays 0.
        assertEquals("0", CommonPrefs.getSlotLeft());
        Activity[] adShownOn = recordAds(slot);
        slot.findViewById(R.id.btnSpin).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch)).performClick();
        // The watch button asks the ad manager to show its ad on the slot screen itself.
        assertSame(slot, adShownOn[0]);
        // After watching, the count goes back to CommonPrefs.slotLimit and the label shows it.
        assertEquals(CommonPrefs.slotLimit, CommonPrefs.getSlotLeft());
        assertEquals("Slot Left : " + CommonPrefs.slotLimit, text(slot, R.id.tvSlotLeft));
    }

    @Test
    public void scratchCountRunsOutAndRefills() {
        // Starts with one scratch left, so the first paid card runs the count out.
        CommonPrefs.setPref("scratch", "1");
        ScratchCard first = Robolectric.buildActivity(ScratchCard.class).setup().get();
        idle(100);
        scratchAll(first.findViewById(R.id.scratchCard));
        pressDialogOk();
        TextView left = first.findViewById(R.id.tvScratchLeft);
        assertEquals("Scratch Left : 0", left.getText().toString());
        // At 0 the counter text turns white.
        assertEquals(first.getResources().getColor(R.color.white), left.getCurrentTextColor());

        int paid = points();

        // No stroke pays at 0; when the timer ends the open screen shows the watch prompt.
        scratchAll(first.findViewById(R.id.scratchCard));
        idle(31000);
        scratchAll(first.findViewById(R.id.scratchCard));
        assertEquals(paid, points());
        assertEquals("Scratch Left : 0", left.getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.scratchCard).getVisibility());
        assertEquals("Please watch video ad to get more scratch.", text(first, R.id.tvMessage));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnWatch).getVisibility());

        // Reopened, the screen still hides the card; watch shows the video ad and refills, and the
        // next card pays once.
        Activity[] adShownOn = recordAds(first);
        ScratchCard empty = Robolectric.buildActivity(ScratchCard.class).setup().get();
        // The count is still 0, so the newly built screen starts with the card hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.scratchCard).getVisibility());
        empty.findViewById(R.id.btnWatch).performClick();
        assertSame(empty, adShownOn[0]);
        // Watching refills the count to CommonPrefs.scratchLimit and hides the message.
        assertEquals("Scratch Left : " + CommonPrefs.scratchLimit, text(empty, R.id.tvScratchLeft));
        assertEquals(View.GONE, empty.findViewById(R.id.llMessage).getVisibility());
        scratchAll(empty.findViewById(R.id.scratchCard));
        pressDialogOk();
        // The second stroke on the same paid card pays nothing. That leaves 9 of the refill, and a
        // stored count of 2 for one paid card on each screen.
        scratchAll(empty.findViewById(R.id.scratchCard));
        assertEquals("Scratch Left : 9", text(empty, R.id.tvScratchLeft));
        assertEquals("2", CommonPrefs.getScratchCount());
    }

    @Test
    public void payUserRefusesEmptyDetailAndShortBalance() {
        CommonPrefs.addPoints(9999);
        // paytm set to false switches the screen to PayPal wording, for a request of 10000 coins.
        Intent intent = new Intent().putExtra("paytm", false).putExtra("coins", 10000);
        Pay_User pay = Robolectric.buildActivity(Pay_User.class, intent).setup().get();
        assertEquals("PayPal address", text(pay, R.id.tvDetailLabel));
        assertEquals("10000 coins", text(pay, R.id.tvCoins));

        pay.findViewById(R.id.btnSubmit).performClick();
        // An empty detail is refused with a toast before the balance is checked.
        assertEquals("Please enter your PayPal address", ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.etDetail)).setText("me@example.com");
        pay.findViewById(R.id.btnSubmit).performClick();
        // A balance of 9999 is one coin short, so nothing is deducted and the dialog gives both
        // numbers.
        assertEquals("You need 10000 coins for this amount; you have 9999.", dialogMessage());
        pressDialogOk();
        assertEquals(9999, points());

        // 10000 coins exactly cover the request, and paying takes the balance to 0.
        CommonPrefs.addPoints(1); // exactly covered
        pay.findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, points());
        assertEquals("10000 coins will be paid to me@example.com.", dialogMessage());
    }
}
