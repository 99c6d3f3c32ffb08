/*
 * Launch screen that sets up the shared ad manager, shows a splash ad and banners, and decides
 * where the user goes next. The start button stays hidden until storage and camera permissions are
 * granted. A tap routes by stored state: no network shows a dialog, and a first launch shows the
 * user agreement. Otherwise a missing "number" pref leads to LoginActivity, a missing "name" pref
 * to EnterUserDetails, and anything else to Dashboard. Each of the three route branches finishes
 * this activity.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.PreferenceHelper;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import es.dmoral.toasty.Toasty;

public class First extends AppCompatActivity {

    private Activity activity;
    ImageView startButton;
    /**
     * Static and shared with the other activities, which create it themselves when it is null.
     */
    public static AdManager adManager;
    PreferenceHelper preferenceHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = First.this;
        CommonPrefs.setScreenName(activity,getResources().getString(R.string.splash));

        // Reassigned on every creation of this screen, replacing any earlier manager, and an
        // interstitial is preloaded for later back presses.
        adManager = new AdManager(First.this);
        adManager.loadInterstitial();
        preferenceHelper=new PreferenceHelper(First.this);

        // Turns off the ad SDK's automatic interstitials before the branded portrait splash is
        // shown.
        StartAppAd.disableAutoInterstitial();
        StartAppAd.showSplash(First.this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
                        .setAppName(getResources().getString(R.string.app_name))
                        .setLogo(R.drawable.logo)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );


        LinearLayout adView = (LinearLayout) findViewById(R.id.ad_view);
        LinearLayout adView1 = (LinearLayout) findViewById(R.id.ad_view1);
        if (adManager != null) {
            adManager.showLargeBanner(this, adView1, 300);
            adManager.showBanner(this, adView);

        } else {
            adManager = new AdManager(this);
            adManager.showBanner(this, adView);
            adManager.showLargeBanner(this, adView1, 300);
            adManager.loadInterstitial();
        }

        startButton = (ImageView)findViewById(R.id.btnGetStart);

        // Installs a VM policy built with no detections or penalties, replacing whatever VM policy
        // was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Starts hidden, and only onGranted shows it. A denial keeps it hidden for the rest of
        // this screen's life.
        startButton.setVisibility(View.GONE);
        Permissions.check(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                "storage permissions are required because...",
                new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"),
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        startButton.setVisibility(View.VISIBLE);

                    }
                });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonPrefs.animateClick(startButton);

                // The order matters: network first, then the agreement on first launch, then the
                // pref keys. EnterUserDetails writes both "number" and "name" on submit, so after
                // a completed profile a tap goes to Dashboard.
                if(!CommonPrefs.isNetworkAvailable(getApplicationContext())){
                    CommonPrefs.showNoInternetDialog(activity);

                }

                else if (CommonPrefs.isAppOpenFirstTime()) {
                    showUserAgreement();
                } else if (!CommonPrefs.getPreferences().contains("number")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else if (!CommonPrefs.getPreferences().contains("name")) {
                    startActivity(new Intent(activity, EnterUserDetails.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    startActivity(new Intent(activity, Dashboard.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });

    }


    /**
     * The dialog cannot be cancelled, so back presses and outside taps leave it open and only its
     * two buttons close it. The layout is inflated with the content view as parent for layout
     * params but is not attached to it.
     */
    public void showUserAgreement() {
        try {
            View mView = LayoutInflater.from(First.this).inflate(R.layout.layout_dialog_user_agreement, ((ViewGroup) findViewById(android.R.id.content)), false);
            final AlertDialog.Builder mBuilder = new AlertDialog.Builder(First.this);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(false);
            dialog.show();
            final CheckBox agreeCheckBox = (CheckBox) mView.findViewById(R.id.chkAgree);
            TextView agreeText = (TextView) mView.findViewById(R.id.tvAgree);
            Button declineButton = (Button) mView.findViewById(R.id.btnDecline);
            Button agreeButton = (Button) mView.findViewById(R.id.btnAgree);

            // Makes links in the agreement text tappable.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());


            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining also closes the launch screen. The first-launch flag stays set, so
                    // the agreement appears again on the next tap after a restart.
                    finish();
                }
            });

            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreeCheckBox.isChecked()) {
                        dialog.dismiss();
                        // The flag is cleared only when the box is ticked. The user then goes to
                        // LoginActivity without the "number" pref being checked.
                        CommonPrefs.putBoolean("isAppOpenFirstTime", false);
                        startActivity(new Intent(activity, LoginActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, "Agree Terms & Condition to continue.", Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the dialog is only printed, and the start screen stays as
            // it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the other screens, back here shows no interstitial.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
