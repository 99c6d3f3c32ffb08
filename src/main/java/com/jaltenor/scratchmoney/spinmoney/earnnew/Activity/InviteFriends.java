/*
 * Screen with one invite button that shares a bundled banner image and fixed promotional text
 * through the system share chooser. Banners come from the static First.adManager, which is created
 * here when it is null. Sharing waits for storage permission. Once it is granted, the drawable is
 * written into the device's image store to get a content URI that receiving apps can read. Back
 * shows an interstitial before the screen closes.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

public class InviteFriends extends AppCompatActivity {
    private Button inviteButton;
    private Activity activity;
    private Intent shareIntent;

    @Override
    protected void onResume() {

        // Set on every resume so the recorded screen name follows the visible activity.
        CommonPrefs.setScreenName(activity,getResources().getString(R.string.inviteFriends));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = InviteFriends.this;

        CommonPrefs.setScreenName(activity,getResources().getString(R.string.inviteFriends));

        LinearLayout adView = (LinearLayout) findViewById(R.id.ad_view);
        LinearLayout adView1 = (LinearLayout) findViewById(R.id.ad_view1);
        // The shared manager is created here, with an interstitial preloaded, if this screen is
        // reached while it is null.
        if (First.adManager != null) {
            First.adManager.showBanner(this, adView);
            First.adManager.showLargeBanner(this, adView1, 300);
        } else {
            First.adManager = new AdManager(this);
            First.adManager.showBanner(this, adView);
            First.adManager.showLargeBanner(this, adView1, 300);
            First.adManager.loadInterstitial();
        }
        inviteButton = (Button) findViewById(R.id.btnInviteFriend);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions thrown by the animation or the permission request are printed,
                    // and the click then does nothing more.
                    CommonPrefs.animateClick(inviteButton);
                    Permissions.check(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, "storage permissions are required because...", new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
                        @Override
                        public void onGranted() {


                            // Each granted click decodes the banner drawable and inserts it as a
                            // new image with no title or description. insertImage returns the new
                            // entry's content URI as a string, which is parsed for the stream
                            // extra.
                            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_shared_banner), null, null));
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            // The body text uses words wrapped in asterisks and escaped
                            // surrogate-pair characters, and ends with a store link.
                            shareIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "\uD83E\uDD11 *Hi,* *get* *100* *Rs* *Paytm* *cash.*\n" + "*Why* *not* *take* *15* *seconds* *to* *get* *it?*\n" + "\uD83D\uDC47\uD83D\uDCB0\uD83D\uDCB0 *click* *here* *to* *get* \uD83D\uDCB0\uD83D\uDCB0\uD83D\uDC47\n" + "\uD83D\uDC49 https://play.google.com/store/apps/details?id=earnvideo.popularvideo.trendingvideo.scratchmoney.videostatus ⬇");

                            // Grants the chosen app read access to the image URI. The chooser
                            // makes the user pick a target on every share.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, "Share with..."));

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Uses the shared ad manager only if it exists, and asks for the interstitial before super
        // closes the screen.
        if (First.adManager != null)
            First.adManager.showInterstitial(this);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
