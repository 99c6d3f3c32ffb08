/*
 * Runs a prize wheel. A press of the spin button draws a random segment index and animates the
 * wheel image there over four seconds. When the animation ends it either credits the segment's
 * points through CommonPrefs or hands off to ScratchBySpin. The spinning flag ties these steps
 * together: it blocks a second spin and the Back key until the animation listener clears it. The
 * header balance is redrawn in onCreate, after each points prize and in onResume.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.Random;

/**
 * Lucky spin: the wheel turns to a random segment. A points segment adds its points and shows
 * them in the common dialog; the scratch segment opens ScratchBySpin.
 */
public class LuckySpinner extends AppCompatActivity {

    /** The prize that opens ScratchBySpin instead of paying points. */
    public static final String SCRATCH_PRIZE = "Scratch Card";
    /** The wheel's segments, clockwise from the pointer at the top. */
    private static final String[] PRIZES = {"10", "20", SCRATCH_PRIZE, "5", "50", "15", SCRATCH_PRIZE, "30"};
    /**
     * Animation length in milliseconds, four seconds from press to prize.
     */
    private static final int SPIN_TIME = 4000;

    private Activity activity;
    private ImageView wheelImage;
    private Button spinButton;
    /**
     * Set in spin and cleared only in the animation end listener; while it is true, spin returns
     * at once and Back does nothing.
     */
    private boolean spinning = false;
    private final Random random = new Random();

    @Override
    protected void onResume() {
        // Also shows the points a ScratchBySpin opened from here has added.
        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.luckySpinner));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spinner);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = LuckySpinner.this;

        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.luckySpinner));

        // The shared AdManager is reused when one exists; otherwise this screen creates it, shows
        // the banner and starts loading the interstitial that Back may show later.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_view);
        if (First.adManager != null) {
            First.adManager.showBanner(LuckySpinner.this, adLayout);
        } else {
            First.adManager = new AdManager(LuckySpinner.this);
            First.adManager.showBanner(LuckySpinner.this, adLayout);
            First.adManager.loadInterstitial();
        }

        wheelImage = (ImageView) findViewById(R.id.imgWheel);
        spinButton = (Button) findViewById(R.id.btnSpin);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPrefs.animateClick(spinButton);
                spin();
            }
        });
    }

    /**
     * Turns the wheel five times and on to the drawn segment, which then stops under the pointer.
     */
    private void spin() {
        if (spinning) {
            return;
        }
        spinning = true;
        // Disabling the button as well as setting the flag stops repeated presses during the
        // four-second turn.
        spinButton.setEnabled(false);

        // Each of the eight segments is equally likely, and "Scratch Card" fills two of them, so
        // it comes up a quarter of the time.
        final int prizeIndex = random.nextInt(PRIZES.length);
        float segment = 360f / PRIZES.length;
        // Taking the current angle modulo 360 starts from the same visual position while keeping
        // the rotation value from growing with every spin.
        float start = wheelImage.getRotation() % 360;
        // Turning the wheel clockwise by (360 - index * segment) brings that segment to the top.
        float end = 5 * 360 + (360 - prizeIndex * segment) % 360;

        ObjectAnimator animator = ObjectAnimator.ofFloat(wheelImage, "rotation", start, end);
        animator.setDuration(SPIN_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                spinButton.setEnabled(true);
                // prizeIndex is final, so the listener pays the segment drawn before the animation
                // began.
                givePrize(PRIZES[prizeIndex]);
            }
        });
        animator.start();
    }

    private void givePrize(String prize) {
        if (SCRATCH_PRIZE.equals(prize)) {
            // ScratchBySpin stores this value under "scratchBySpin".
            CommonPrefs.currentValue = prize;
            Intent intent = new Intent(activity, ScratchBySpin.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            // Every non-scratch entry in PRIZES is a decimal number, so parsing succeeds for the
            // list shown.
            int points = Integer.parseInt(prize);
            CommonPrefs.addPoints(points);
            CommonPrefs.refreshHeader(activity, getResources().getString(R.string.luckySpinner));
            CommonPrefs.playSound(R.raw.dialog);
            CommonPrefs.showMessage(activity, "Congratulations", "You got " + points + " points!");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the wheel turns, as on the slot machine.
        if (!spinning) {
            if (First.adManager != null) {
                First.adManager.showInterstitial(LuckySpinner.this);
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
