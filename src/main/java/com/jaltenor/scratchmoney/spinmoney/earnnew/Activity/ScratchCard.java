/*
 * Runs the scratch-card screen. Each card shows a random reward of 1 to 20 points. Once more than
 * 30% of the card is revealed, that reward is credited through CommonPrefs, the stored
 * scratch-left count drops by one, the scratch count rises by one and a dialog announces the win.
 * CommonPrefs keeps the counts as strings, and they are read back after each write so the labels
 * show what was stored. When the count reaches "0" the card is hidden and a watch button resets it
 * to CommonPrefs.scratchLimit. The shared AppController.isScratchLocked flag holds back both
 * crediting and that refill prompt.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.Random;

public class ScratchCard extends AppCompatActivity {

    /**
     * Reward of the card now shown, from 1 to 20. It is set only by pickRandomPoints and credited
     * by the scratch listener, so it must be drawn before the card can be scratched.
     */
    int points;
    Activity activity;
    TextView pointText, scratchLeftText;
    /**
     * Public static, so code outside this class can reach these views. Each new ScratchCard screen
     * overwrites them in onCreate.
     */
    public static TextView timeLeftText, messageText;
    public static LinearLayout messageLayout, videoAdLayout;
    public static Button watchButton;
    public static TextView videoAdText;
    Intent intent;
    public static in.myinnos.androidscratchcard.ScratchCard scratchView;

    LinearLayout inviteLayout;

    @Override
    protected void onResume() {
        // The header is redrawn every time the screen comes back to the front, not only when it is
        // created.
        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.scratchCard));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = ScratchCard.this;
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_view);
        // Reuses the ad manager held statically in First. If none exists yet, one is made here and
        // an interstitial is preloaded for the later showInterstitial calls.
        if (First.adManager != null) {
            First.adManager.showBanner(ScratchCard.this, adLayout);
        } else {
            First.adManager = new AdManager(ScratchCard.this);
            First.adManager.showBanner(ScratchCard.this, adLayout);
            First.adManager.loadInterstitial();
        }

        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.scratchCard));
        pointText = (TextView) findViewById(R.id.tvPoint);
        scratchView = (in.myinnos.androidscratchcard.ScratchCard) findViewById(R.id.scratchCard);
        // This drawable is the layer the player scratches away to reveal the points label beneath
        // it.
        scratchView.setScratchDrawable(getResources().getDrawable(R.drawable.ic_scratch_drawable));

        messageLayout = (LinearLayout) findViewById(R.id.llMessage);
        messageText = (TextView) findViewById(R.id.tvMessage);
        watchButton = (Button) findViewById(R.id.btnWatch);
        scratchLeftText = (TextView) findViewById(R.id.tvScratchLeft);
        timeLeftText = (TextView) findViewById(R.id.tvTimeLeft);

        videoAdLayout = (LinearLayout) findViewById(R.id.llVideoAd);
        inviteLayout = findViewById(R.id.llInviteFriend);
        videoAdText = (TextView) findViewById(R.id.tvVideoAd);

        // Draws the first reward before any scratch can happen, which also sets points.
        pointText.setText(pickRandomPoints() + " Pt");

        scratchLeftText.setText("Scratch Left : " + CommonPrefs.getScratchLeft());
        timeLeftText.setText("Time Left : " + "00");

        // The stored count is a string, so zero is tested by comparing with "0". Red with white
        // text marks zero; light gray with black marks any other value, the same rule
        // updateScratchColors applies later.
        if (CommonPrefs.getScratchLeft().equals("0")) {
            scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            scratchLeftText.setTextColor(getResources().getColor(R.color.white));
            // While the scratch lock is set, the refill prompt is held back and the card keeps its
            // current visibility, even at zero.
            if (!AppController.isScratchLocked) {
                messageText.setText("Please watch video ad to get more scratch.");
                scratchView.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                watchButton.setVisibility(View.VISIBLE);
            }
        } else {
            scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            scratchLeftText.setTextColor(getResources().getColor(R.color.black));
        }

        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video ad is shown over the screen and the refill is made beneath it; with no
                // ad loaded the refill comes at once, as on the app's other no-ad paths.
                if (First.adManager != null) {
                    First.adManager.showInterstitial(ScratchCard.this);
                }
                // Resets the stored count to the limit rather than adding to what is left.
                CommonPrefs.setPref("scratch", CommonPrefs.scratchLimit);

                scratchLeftText.setText("Scratch Left : " + CommonPrefs.getScratchLeft());
                updateScratchColors();
                scratchView.setVisibility(View.VISIBLE);
                watchButton.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
            }
        });

        // This panel only shows an interstitial; no points or scratches are granted here.
        videoAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPrefs.animateClick(videoAdLayout);

                if (First.adManager != null) {
                    First.adManager.showInterstitial(ScratchCard.this);
                }

            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPrefs.animateClick(inviteLayout);
                intent = new Intent(activity, InviteFriends.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        scratchView.setOnScratchListener(new in.myinnos.androidscratchcard.ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(in.myinnos.androidscratchcard.ScratchCard scratchCard, float visiblePercent) {
                // Fires once more than 30% of the card is revealed, for example at 0.31 but not at
                // 0.30.
                // The scratch timer started below locks the card until it covers it again, so
                // further strokes on the same card credit nothing.
                if (visiblePercent > 0.3 && !AppController.isScratchLocked) {
                    // Both counters are parsed from their stored strings. For example, left "5"
                    // and count "12" become 4 and 13. A stored value that is not a whole number
                    // throws NumberFormatException here, before anything is credited.
                    int scratchLeft = Integer.parseInt(CommonPrefs.getScratchLeft()) - 1;
                    int scratchCount = Integer.parseInt(CommonPrefs.getScratchCount()) + 1;

                    // Credits the value shown on this card; the next card's value is drawn only
                    // after the delay below.
                    CommonPrefs.addPoints(points);
                    CommonPrefs.setPref("scratch", String.valueOf(scratchLeft));
                    CommonPrefs.setPref("scratchCount", String.valueOf(scratchCount));

                    scratchLeftText.setText("Scratch Left : " + CommonPrefs.getScratchLeft());

                    CommonPrefs.refreshHeader(activity, getResources().getString(R.string.scratchCard));

                    updateScratchColors();

                    showDialog(activity, "Congratulations", "You got " + points + " points!");
                    // The label and points change 2000 ms later rather than at once. The dialog
                    // text was already built from the old value.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pointText.setText(pickRandomPoints() + " Pt");
                        }
                    }, 2000);

                    AppController.createScratchTimer().start();

                }

            }
        });

    }

    /**
     * Shows a dialog with the given title and message that only its OK button can close. Any
     * exception while building it is printed and the dialog is skipped. Callers have already
     * credited the points by the time this runs.
     */
    public void showDialog(Activity activity, String title, String message) {
        try {
            CommonPrefs.playSound(R.raw.dialog);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);
            // The builder takes this screen as its context, while the inflater uses the activity
            // argument.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);

            LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.ad_view);
            // When no manager exists yet, the dialog gets no banner on this call. A manager is
            // only created and an interstitial preloaded.
            if (First.adManager != null) {
                First.adManager.showLargeBanner(ScratchCard.this, adLayout, 400);
            } else {
                First.adManager = new AdManager(ScratchCard.this);
                First.adManager.loadInterstitial();
            }

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            TextView btnOk = (TextView) view.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(message);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonPrefs.animateClick(btnOk);
                    // The interstitial is requested before the dialog is dismissed.
                    if (First.adManager != null) {
                        First.adManager.showInterstitial(ScratchCard.this);
                    }
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors the scratch-left label from the stored count: red with white text at "0", light
     * gray with black otherwise. If a color resource is missing, the error is printed and the
     * label may keep its earlier colors.
     */
    public void updateScratchColors() {
        try {
            if (CommonPrefs.getScratchLeft().equals("0")) {
                scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                scratchLeftText.setTextColor(getResources().getColor(R.color.white));
            } else {
                scratchLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                scratchLeftText.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(20) returns 0 to 19, so points runs from 1 to 20. For example, a draw of 0 gives 1
     * and a draw of 19 gives 20. Besides returning the text, it replaces the points field that the
     * scratch listener credits.
     */
    public String pickRandomPoints() {
        Random random = new Random();
        points = random.nextInt(20) + 1;
        return String.valueOf(points);
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen first offers an interstitial, then closes with the slide-right
        // animation.
        if (First.adManager != null) {
            First.adManager.showInterstitial(ScratchCard.this);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
