/*
 * Completes a payout for an amount picked elsewhere. onCreate reads the method and coin cost from
 * the intent extras and sets up the detail field for a phone number or an email address. The
 * submit button passes the trimmed entry to submit. submit checks the entry and then the stored
 * balance; only when both pass does it subtract the coins through CommonPrefs and redraw the
 * header so the new balance shows.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * Payout request for the amount chosen in Redeem: extras "paytm" (true for Paytm, false for
 * PayPal) and "coins". Asks for the Paytm number or the PayPal address and takes the coins from
 * the balance only when the balance covers them.
 */
public class Pay_User extends AppCompatActivity {

    private Activity activity;
    private boolean paytm;
    /**
     * Coin cost of the chosen amount; it defaults to 0 when the extra is missing, in which case
     * submit deducts nothing.
     */
    private int coins;
    private TextView coinsText, detailLabel;
    private EditText detailEdit;
    private Button submitButton;

    @Override
    protected void onResume() {
        CommonPrefs.setHeader(activity, getResources().getString(R.string.withdraw));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_user);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = Pay_User.this;

        CommonPrefs.setHeader(activity, getResources().getString(R.string.withdraw));

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_view);
        if (First.adManager != null) {
            First.adManager.showBanner(Pay_User.this, adLayout);
        } else {
            First.adManager = new AdManager(Pay_User.this);
            First.adManager.showBanner(Pay_User.this, adLayout);
            First.adManager.loadInterstitial();
        }

        // A missing "paytm" extra falls back to the Paytm form.
        paytm = getIntent().getBooleanExtra("paytm", true);
        coins = getIntent().getIntExtra("coins", 0);

        coinsText = (TextView) findViewById(R.id.tvCoins);
        detailLabel = (TextView) findViewById(R.id.tvDetailLabel);
        detailEdit = (EditText) findViewById(R.id.etDetail);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        coinsText.setText(coins + " coins");
        if (paytm) {
            detailLabel.setText(R.string.paytmNumber);
            // The phone input type brings up a numeric keyboard; the PayPal branch asks for an
            // email-style text keyboard instead.
            detailEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            detailLabel.setText(R.string.paypalAddress);
            detailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPrefs.animateClick(submitButton);
                submit(detailEdit.getText().toString().trim());
            }
        });
    }

    private void submit(String detail) {
        // The checks run in order: an empty detail is caught first, so the balance is only read
        // for a filled-in request.
        if (detail.isEmpty()) {
            Toast.makeText(activity, paytm ? "Please enter your Paytm number" : "Please enter your PayPal address", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(CommonPrefs.getPoints()) < coins) {
            CommonPrefs.showMessage(activity, "Not enough coins", "You need " + coins + " coins for this amount; you have " + CommonPrefs.getPoints() + ".");
        } else {
            // A negative amount through addPoints subtracts; because the check above needs balance
            // >= coins, this path never drives the balance below zero.
            CommonPrefs.addPoints(-coins);
            // Redrawing the header makes the lowered balance visible while the dialog is open.
            CommonPrefs.setHeader(activity, getResources().getString(R.string.withdraw));
            CommonPrefs.playSound(R.raw.dialog);
            CommonPrefs.showMessage(activity, "Request received", coins + " coins will be paid to " + detail + ".");
        }
    }

    @Override
    public void onBackPressed() {
        if (First.adManager != null) {
            First.adManager.showInterstitial(Pay_User.this);
        }
        // The interstitial is requested before leaving; when none is loaded, showInterstitial
        // starts a load instead and Back proceeds normally.
        super.onBackPressed();
    }
}
