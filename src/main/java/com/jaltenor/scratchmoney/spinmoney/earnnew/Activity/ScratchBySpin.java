/*
 * Shows a scratch card hiding a random reward of 1 to 20 points, credits it to CommonPrefs once
 * enough of the card is scratched away, and reports it in a dialog whose OK button closes the
 * screen. The points are drawn once in onCreate and written into tvPoint before any scratching.
 * The rewarded flag is the only guard between the repeated scratch callbacks and the single
 * credit.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import in.myinnos.androidscratchcard.ScratchCard;

import java.util.Random;

public class ScratchBySpin extends AppCompatActivity {

    private Activity activity;
    private TextView pointsText;
    private ScratchCard scratchCard;
    /**
     * Drawn once in onCreate; the same value is shown, credited and reported in the dialog.
     */
    private int points = 0;
    /** Set when the card has paid, so further strokes on it credit nothing. */
    private boolean rewarded = false;

    @Override
    protected void onResume() {
        CommonPrefs.setHeader(activity, getResources().getString(R.string.scratchCard));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_scratch_by_spin);
        activity = this;
        CommonPrefs.setHeader(activity, getResources().getString(R.string.scratchCard));

        scratchCard = findViewById(R.id.scratchCard);
        pointsText = (TextView) findViewById(R.id.tvPoint);
        CommonPrefs.saveValue("scratchBySpin", CommonPrefs.currentValue);
        points = generateRandomPoints();
        pointsText.setText(points + " Pt");

        // Reward once more than 30% of the card has been scratched
        scratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // The check compares a fraction, so a callback reporting 0.31 passes and exactly
                // 0.3 does not. rewarded is set before addPoints and the dialog, so any callback
                // arriving during them skips this block.
                if (visiblePercent > 0.3 && !rewarded) {
                    rewarded = true;
                    CommonPrefs.addPoints(points);
                    CommonPrefs.setHeader(activity, getResources().getString(R.string.luckySpinner));
                    showResultDialog(String.valueOf(points));
                }
            }
        });
    }

    /**
     * Plays the dialog sound and shows a dialog that cannot be cancelled, so OK is the only way
     * out; OK dismisses it and finishes the activity. Any exception while building the dialog is
     * printed and swallowed, and the points already credited stay credited.
     */
    public void showResultDialog(String points) {
        try {
            CommonPrefs.playSound(R.raw.dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvDesc = view.findViewById(R.id.tvDescription);
            TextView btnOk = view.findViewById(R.id.btnOk);
            tvTitle.setText("Congratulations");
            tvDesc.setText("You got " + points + " points!");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonPrefs.animateView(btnOk);
                    alertDialog.dismiss();
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(20) returns 0 to 19, so the result is 1 to 20: a draw of 0 gives 1 and a draw of 19
     * gives 20.
     */
    public int generateRandomPoints(){
        Random random = new Random();
        return random.nextInt(20) + 1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation to the finish that super.onBackPressed() triggers; leaving
        // by back before scratching credits nothing.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

}
