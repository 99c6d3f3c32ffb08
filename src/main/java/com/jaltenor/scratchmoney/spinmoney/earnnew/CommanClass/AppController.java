/*
 * Application subclass that prepares shared services and builds the two 30-second cooldown timers.
 * onCreate runs CommonPrefs.init and the Universal Image Loader setup once, before any activity,
 * so static preference calls elsewhere have storage to read. The timers drive views held in static
 * fields of ScratchCard and SlotMachine, so those screens must fill them before a timer starts.
 * The scratch timer also keeps isScratchLocked true until it finishes.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass;

import android.app.Application;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.ScratchCard;
import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.SlotMachine;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.Locale;

/**
 * The Application: opens CommonPrefs' preferences and Universal Image Loader before any screen,
 * and builds the 30-second waits of the scratch and slot screens.
 */
public class AppController extends Application {

    /** Set when Dashboard opens the profile form; Dashboard re-reads the profile on return. */
    public static boolean needsRefresh = false;
    /** True while the scratch timer runs. */
    public static boolean isScratchLocked = false;

    /**
     * Both waits last 30000 ms and tick once a second.
     */
    private static final long WAIT_MILLIS = 30000;

    @Override
    public void onCreate() {
        super.onCreate();
        CommonPrefs.init(this);
        // The isInited check avoids a second init call on the shared ImageLoader singleton.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Counts "Time Left : NN" down on ScratchCard.timeLeftText, the card waiting behind the message,
     * and unlocks at "Time Left : 00": the card is covered again and shown, or at 0 left stays
     * behind the watch prompt.
     */
    public static CountDownTimer createScratchTimer() {
        // The lock is raised when the timer is built rather than when it is started.
        isScratchLocked = true;
        return new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(ScratchCard.timeLeftText, millisUntilFinished);
                // Each tick hides the card behind the wait message again, with the watch button
                // gone, so the card stays covered for the whole countdown.
                showScratchMessage("Please wait until 30 seconds to finish.", View.GONE);
            }

            @Override
            public void onFinish() {
                isScratchLocked = false;
                showTimeLeft(ScratchCard.timeLeftText, 0);
                // A fresh scratch drawable covers the card again, so the next card starts
                // unscratched.
                ScratchCard.scratchView.setScratchDrawable(ScratchCard.scratchView.getResources().getDrawable(R.drawable.ic_scratch_drawable));
                // The stored count is a decimal string, so the no-scratches case is the exact
                // string "0".
                if (CommonPrefs.getScratchLeft().equals("0")) {
                    showScratchMessage("Please watch video ad to get more scratch.", View.VISIBLE);
                } else {
                    ScratchCard.scratchView.setVisibility(View.VISIBLE);
                    ScratchCard.messageLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    /** Hides the card of the current ScratchCard screen behind the message (and the watch button). */
    private static void showScratchMessage(String message, int watchVisibility) {
        ScratchCard.messageText.setText(message);
        ScratchCard.scratchView.setVisibility(View.GONE);
        ScratchCard.messageLayout.setVisibility(View.VISIBLE);
        ScratchCard.watchButton.setVisibility(watchVisibility);
    }

    /** Counts "Time Left : NN" down on SlotMachine.timeLeftText; spins resume at "Time Left : 00". */
    public static CountDownTimer createSlotTimer() {
        return new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(SlotMachine.timeLeftText, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTimeLeft(SlotMachine.timeLeftText, 0);
            }
        };
    }

    private static void showTimeLeft(TextView view, long millisLeft) {
        if (view != null) {
            // Adding 999 rounds up to whole seconds: 29500 ms shows 30, 1 ms shows 01 and 0 shows
            // 00; %02d pads to two digits and Locale.US keeps ASCII digits.
            view.setText("Time Left : " + String.format(Locale.US, "%02d", (millisLeft + 999) / 1000));
        }
    }
}
