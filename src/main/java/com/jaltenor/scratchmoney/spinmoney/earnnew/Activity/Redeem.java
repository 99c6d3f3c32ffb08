/*
 * Lets the user pick a withdrawal method and an amount, then hands both to Pay_User. Two option
 * tiles switch which of two payment panels is visible, and each panel holds six amount tiles.
 * Tapping an amount tile highlights it, resets its five siblings and records paytmSelected and
 * selectedAmount. The redeem tile then starts Pay_User with those two values, or shows a toast
 * while no amount has been chosen. The point balance is read once in onCreate, and the shared ad
 * manager supplies a banner on creation and an interstitial on back.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.PreferenceHelper;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

public class Redeem extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the balance from CommonPrefs.getPoints(); it is set once in onCreate and is not
     * refreshed in onResume, so a balance changed elsewhere shows only after the activity is
     * recreated.
     */
    TextView pointsText;
    /**
     * True for the paytm group and false for the paypal group. It starts true and is changed only
     * by an amount tap, never by the two option tiles.
     */
    Boolean paytmSelected = true;
    /**
     * The two method tiles; the chosen one gets the paytm_selected background and the other gets
     * redeem_back.
     */
    LinearLayout paytmOption, paypalOption;

    /**
     * Panels holding each method's amount tiles; after either option tile is tapped, one is
     * VISIBLE and the other GONE.
     */
    LinearLayout paytmPaymentButton, paypalPaymentButton;
    /**
     * Six paytm amount tiles, worth 6000, 12000, 18000, 24000, 30000 and 36000 coins in that
     * order.
     */
    TextView paytmAmount1, paytmAmount2, paytmAmount3, paytmAmount4, paytmAmount5, paytmAmount6;

    /**
     * Six paypal amount tiles, worth 6000, 10000, 14000, 18000, 24000 and 30000 coins in that
     * order.
     */
    TextView paypalAmount1, paypalAmount2, paypalAmount3, paypalAmount4, paypalAmount5, paypalAmount6;

    TextView redeemButton;

    /**
     * Coins for the last amount tile tapped. It is 0 until then, and the redeem branch reads 0 as
     * no selection. It keeps its value when the user switches method panels.
     */
    int selectedAmount;

    PreferenceHelper preferenceHelper;

    @Override
    public void onResume() {
        // Restores the withdraw header whenever the screen resumes.
        CommonPrefs.setHeader(this, getResources().getString(R.string.withdraw));
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_redeem);
        CommonPrefs.setHeader(this, getResources().getString(R.string.withdraw));
        preferenceHelper = new PreferenceHelper(this);
        //***************** Banner ad *****************************************************//
        LinearLayout adView = (LinearLayout) findViewById(R.id.ad_view);
        // Reuses the shared First.adManager, or creates it and starts loading an interstitial so
        // that onBackPressed can show one.
        if (First.adManager != null) {
            First.adManager.showBanner(this, adView);
        } else {
            First.adManager = new AdManager(this);
            First.adManager.loadInterstitial();
            First.adManager.showBanner(this, adView);
        }
        //***************** Banner ad *****************************************************//
        pointsText = (TextView) findViewById(R.id.tvPoint);
        // Read only here, before any tile can be tapped.
        pointsText.setText(CommonPrefs.getPoints());

        paytmAmount1 = (TextView) findViewById(R.id.paytm1);
        paytmAmount2 = (TextView) findViewById(R.id.paytm2);
        paytmAmount3 = (TextView) findViewById(R.id.paytm3);
        paytmAmount4 = (TextView) findViewById(R.id.paytm4);
        paytmAmount5 = (TextView) findViewById(R.id.paytm5);
        paytmAmount6 = (TextView) findViewById(R.id.paytm6);
        paypalAmount1 = (TextView) findViewById(R.id.paypal1);
        paypalAmount2 = (TextView) findViewById(R.id.paypal2);
        paypalAmount3 = (TextView) findViewById(R.id.paypal3);
        paypalAmount4 = (TextView) findViewById(R.id.paypal4);
        paypalAmount5 = (TextView) findViewById(R.id.paypal5);
        paypalAmount6 = (TextView) findViewById(R.id.paypal6);

        redeemButton = (TextView) findViewById(R.id.redeem);
        paypalOption = (LinearLayout) findViewById(R.id.paypal);
        paytmOption = (LinearLayout) findViewById(R.id.paytm);

        paypalPaymentButton = (LinearLayout) findViewById(R.id.paypal_payment_btn);
        paytmPaymentButton = (LinearLayout) findViewById(R.id.paytm_payment_btn);

        // Every clickable tile, the redeem tile included, routes to this activity's onClick, which
        // tells them apart by view id.
        paypalOption.setOnClickListener(this);
        paytmOption.setOnClickListener(this);

        redeemButton.setOnClickListener(this);

        paytmAmount1.setOnClickListener(this);
        paytmAmount2.setOnClickListener(this);
        paytmAmount3.setOnClickListener(this);
        paytmAmount4.setOnClickListener(this);
        paytmAmount5.setOnClickListener(this);
        paytmAmount6.setOnClickListener(this);
        paypalAmount1.setOnClickListener(this);
        paypalAmount2.setOnClickListener(this);
        paypalAmount3.setOnClickListener(this);
        paypalAmount4.setOnClickListener(this);
        paypalAmount5.setOnClickListener(this);
        paypalAmount6.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        //***************** Full screen ad ************************************************//
        if(First.adManager != null){
            // Shown only when a manager exists; super.onBackPressed() then finishes the screen
            // either way.
            First.adManager.showInterstitial(this);
        }
        //***************** Full screen ad ************************************************//
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Every id except R.id.redeem goes to the selection switches; a redeem tap skips them and
        // goes straight to the amount check.
        int id = view.getId();
        if (id != R.id.redeem) {
            switch (id) {
                // Option tile: shows the paypal panel, hides the paytm one and swaps the tile
                // backgrounds. The recorded method and amount are left as they were, so an earlier
                // paytm amount still applies until a paypal amount is tapped.
                case R.id.paypal:
                    paypalPaymentButton.setVisibility(LinearLayout.VISIBLE);
                    paytmPaymentButton.setVisibility(LinearLayout.GONE);
                    paypalOption.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paytmOption.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    return;
                // Each paypal amount case highlights its own tile with the selected background and
                // white text, and resets the other five paypal tiles to redeem_back with black
                // text. The paytm tiles keep whatever look they had.
                case R.id.paypal1:
                    paypalAmount1.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paypalAmount1.setTextColor(getResources().getColor(R.color.white));
                    paypalAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount2.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount3.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount4.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount5.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount6.setTextColor(getResources().getColor(R.color.black));
                    // Every paypal amount case sets this to false; later, the redeem branch passes
                    // it as the "paytm" extra.
                    paytmSelected = false;
                    selectedAmount = 6000;
                    return;
                // Second paypal tile: after the 6000 start, the paypal amounts rise by 4000 per
                // step up to 18000.
                case R.id.paypal2:
                    paypalAmount2.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paypalAmount2.setTextColor(getResources().getColor(R.color.white));
                    paypalAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount1.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount3.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount4.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount5.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount6.setTextColor(getResources().getColor(R.color.black));
                    paytmSelected = false;
                    selectedAmount = 10000;
                    return;
                case R.id.paypal3:
                    paypalAmount3.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paypalAmount3.setTextColor(getResources().getColor(R.color.white));
                    paypalAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount2.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount1.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount4.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount5.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount6.setTextColor(getResources().getColor(R.color.black));
                    paytmSelected = false;
                    selectedAmount = 14000;
                    return;
                case R.id.paypal4:
                    paypalAmount4.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paypalAmount4.setTextColor(getResources().getColor(R.color.white));
                    paypalAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount2.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount3.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount1.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount5.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount6.setTextColor(getResources().getColor(R.color.black));
                    paytmSelected = false;
                    selectedAmount = 18000;
                    return;
                // The paypal step widens to 6000 here: 18000 goes to 24000, and then 30000 for the
                // last tile.
                case R.id.paypal5:
                    paypalAmount5.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paypalAmount5.setTextColor(getResources().getColor(R.color.white));
                    paypalAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount2.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount3.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount4.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount1.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount6.setTextColor(getResources().getColor(R.color.black));
                    paytmSelected = false;
                    selectedAmount = 24000;
                    return;
                // Sixth paypal tile, the highest paypal value at 30000, which is 6000 below the
                // highest paytm value.
                case R.id.paypal6:
                    paypalAmount6.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                    paypalAmount6.setTextColor(getResources().getColor(R.color.white));
                    paypalAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount2.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount3.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount4.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount5.setTextColor(getResources().getColor(R.color.black));
                    paypalAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                    paypalAmount1.setTextColor(getResources().getColor(R.color.black));
                    paytmSelected = false;
                    selectedAmount = 30000;
                    return;
                // Ids not matched above fall to a second switch that handles the paytm tiles;
                // every case in both switches returns, so no tap runs more than one case.
                default:
                    switch (id) {
                        // Mirror of the paypal option case: shows the paytm panel and hides the
                        // paypal one, again without touching paytmSelected or selectedAmount.
                        case R.id.paytm:
                            paypalPaymentButton.setVisibility(LinearLayout.GONE);
                            paytmPaymentButton.setVisibility(LinearLayout.VISIBLE);
                            paytmOption.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paypalOption.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            return;
                        // Paytm amount cases follow the paypal pattern but set paytmSelected to
                        // true; their amounts rise in equal steps of 6000, from 6000 at paytm1 to
                        // 36000 at paytm6.
                        case R.id.paytm1:
                            paytmAmount1.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paytmAmount1.setTextColor(getResources().getColor(R.color.white));
                            paytmAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount2.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount3.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount4.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount5.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount6.setTextColor(getResources().getColor(R.color.black));
                            // Setting true here also undoes an earlier paypal amount tap, since
                            // only the last amount tile tapped counts.
                            paytmSelected = true;
                            selectedAmount = 6000;
                            return;
                        case R.id.paytm2:
                            paytmAmount2.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paytmAmount2.setTextColor(getResources().getColor(R.color.white));
                            paytmAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount1.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount3.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount4.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount5.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount6.setTextColor(getResources().getColor(R.color.black));
                            paytmSelected = true;
                            selectedAmount = 12000;
                            return;
                        // Worked case: tapping paytm3 and then redeem starts Pay_User with paytm
                        // true and coins 18000.
                        case R.id.paytm3:
                            paytmAmount3.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paytmAmount3.setTextColor(getResources().getColor(R.color.white));
                            paytmAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount2.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount1.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount4.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount5.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount6.setTextColor(getResources().getColor(R.color.black));
                            paytmSelected = true;
                            selectedAmount = 18000;
                            return;
                        case R.id.paytm4:
                            paytmAmount4.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paytmAmount4.setTextColor(getResources().getColor(R.color.white));
                            paytmAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount2.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount3.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount1.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount5.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount6.setTextColor(getResources().getColor(R.color.black));
                            paytmSelected = true;
                            selectedAmount = 24000;
                            return;
                        case R.id.paytm5:
                            paytmAmount5.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paytmAmount5.setTextColor(getResources().getColor(R.color.white));
                            paytmAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount2.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount3.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount4.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount1.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount6.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount6.setTextColor(getResources().getColor(R.color.black));
                            paytmSelected = true;
                            selectedAmount = 30000;
                            return;
                        // Top paytm tile: 6 × 6000 = 36000 coins.
                        case R.id.paytm6:
                            paytmAmount6.setBackground(getResources().getDrawable(R.drawable.paytm_selected));
                            paytmAmount6.setTextColor(getResources().getColor(R.color.white));
                            paytmAmount2.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount2.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount3.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount3.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount4.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount4.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount5.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount5.setTextColor(getResources().getColor(R.color.black));
                            paytmAmount1.setBackground(getResources().getDrawable(R.drawable.redeem_back));
                            paytmAmount1.setTextColor(getResources().getColor(R.color.black));
                            paytmSelected = true;
                            selectedAmount = 36000;
                            return;
                        // Ids with no case return without changing the selection or the tile
                        // colours.
                        default:
                            return;
                    }
            }
        } else if (selectedAmount != 0) {
            // Example: tapping paypal4 and then redeem calls startPayment(false, 18000).
            startPayment(paytmSelected, selectedAmount);
        } else {
            // Nothing is started while no amount is recorded; the user stays on this screen.
            Toast.makeText(this, "Please Select Valid Amount", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens Pay_User with the method flag under "paytm" and the coin amount under "coins"; the
     * choice reaches that screen only through these two extras. This activity does not call
     * finish(), so it remains under Pay_User.
     */
    private void startPayment(Boolean paytm, int coins){
        Intent intent = new Intent(this, Pay_User.class);
        intent.putExtra("paytm", paytm);
        intent.putExtra("coins", coins);
        startActivity(intent);
    }

}
