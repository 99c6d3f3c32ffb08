/*
 * Helpers shared by the games tests under Robolectric. They clear statics that survive between
 * tests, advance the paused main looper by simulated time, read stored points and on-screen text,
 * read or confirm the newest dialog, and send made-up touch strokes to a card. The dialog helpers
 * always act on ShadowDialog.getLatestDialog, so call them right after the dialog you mean has
 * been shown. Every helper that causes an action ends with idle(100), so work the app posted has
 * run before the test asserts.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the games tests. */
final class GamesTestSupport {

    private GamesTestSupport() {
    }

    /** Statics that outlive one test's application. */
    static void reset() {
        First.adManager = null;
        AppController.isScratchLocked = false;
        CommonPrefs.currentValue = "0";
    }

    static void idle(long millis) {
        // idleFor moves Robolectric's clock forward and runs every main-looper task that falls due
        // in that window, including delayed posts. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int points() {
        // The stored points must be a plain integer string, or parseInt throws
        // NumberFormatException. This is why reset puts "0" back into currentValue.
        return Integer.parseInt(CommonPrefs.getPoints());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The description of the latest dialog on the common layout. */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDescription)).getText().toString();
    }

    static void pressDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking OK only queues the dialog's work, so the idle below runs it before the caller
        // asserts.
        dialog.findViewById(R.id.btnOk).performClick();
        idle(100);
    }

    /** Scratches the whole card in one stroke, through the frame that holds it, as a finger would. */
    static void scratchAll(View card) {
        // The events go to the parent frame, not the card itself, so a card that only reacts
        // through its parent still receives them.
        card = (View) card.getParent();
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The stroke zigzags: each 10 px row is swept right to left across the full width w. For a
        // card 200 px high that gives 21 rows, y = 0, 10 … 200, so every row is covered.
        for (int y = 0; y <= card.getHeight(); y += 10) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, card.getHeight(), 0));
        idle(100);
    }

    /** A tap in the middle: far less than 30% of the card. */
    static void scratchDot(View card) {
        card = (View) card.getParent();
        long t = SystemClock.uptimeMillis();
        // The exact centre. One DOWN and UP at the same point marks only a dot.
        float x = card.getWidth() / 2f;
        float y = card.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The number shown on a "N Pt" card. */
    static int cardPoints(Activity activity) {
        String shown = text(activity, R.id.tvPoint);
        // Cuts the three-character " Pt" suffix, so "25 Pt" becomes "25". Any other format throws
        // NumberFormatException.
        return Integer.parseInt(shown.substring(0, shown.length() - " Pt".length()));
    }
}
