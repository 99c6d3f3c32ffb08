/*
 * Shows the stored balance and opens Redeem. The balance text and header are filled in onCreate
 * and again in every onResume. The Redeem button goes through the shared AdManager, which shows a
 * loaded interstitial first and starts Redeem when it closes, or starts Redeem at once.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * The balance, and the way to Redeem.
 */
public class Wallet extends AppCompatActivity {

    private Activity activity;
    private TextView pointsText;
    private Button redeemButton;

    @Override
    protected void onResume() {
        // Re-read on every resume, so a payout made in Pay_User shows on return.
        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.wallet));
        // pointsText is assigned in onCreate, which always runs before the first onResume, so it
        // is set here.
        pointsText.setText(CommonPrefs.getPoints());
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = Wallet.this;

        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.wallet));

        // Reuses the shared AdManager when present; otherwise it creates one with this screen,
        // shows the banner and starts loading an interstitial.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_view);
        if (First.adManager != null) {
            First.adManager.showBanner(Wallet.this, adLayout);
        } else {
            First.adManager = new AdManager(Wallet.this);
            First.adManager.showBanner(Wallet.this, adLayout);
            First.adManager.loadInterstitial();
        }

        pointsText = (TextView) findViewById(R.id.tvPoint);
        pointsText.setText(CommonPrefs.getPoints());

        redeemButton = (Button) findViewById(R.id.btnRedeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPrefs.animateClick(redeemButton);
                Intent intent = new Intent(activity, Redeem.class);
                // startWithAd holds the intent until the interstitial is dismissed or fails, then
                // starts Redeem from this activity.
                First.adManager.startWithAd(intent, Wallet.this);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (First.adManager != null) {
            // Shows a loaded interstitial before leaving; otherwise a load is started for a later
            // screen.
            First.adManager.showInterstitial(Wallet.this);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
