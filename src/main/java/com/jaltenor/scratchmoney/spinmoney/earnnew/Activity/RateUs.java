/*
 * Shows a rate-this-app screen: a full-screen layout with a header, a banner ad, an animated GIF
 * and one button that opens this app's store listing. The static First.adManager is reused if an
 * earlier screen made it, or created here. Leaving through back first asks that manager for an
 * interstitial, then finishes with a slide animation.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

public class RateUs extends AppCompatActivity {

    private Activity activity;
    private ImageView bannerImage;
    private Button playStoreButton;

    @Override
    protected void onResume() {
        // Reapplies the header each time the screen returns to the foreground, not only when it is
        // created.
        CommonPrefs.setHeader(activity, getResources().getString(R.string.rateUs));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rate_us);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        CommonPrefs.setHeader(activity, getResources().getString(R.string.rateUs));
        //***************** Banner ad *****************************************************//
        LinearLayout adView = (LinearLayout) findViewById(R.id.ad_view);
        // First.adManager is a static shared between screens; when it is still null, this screen
        // builds it and also starts loading an interstitial so that onBackPressed has one to show.
        if (First.adManager != null) {
            First.adManager.showBanner(this, adView);
        } else {
            First.adManager = new AdManager(this);
            First.adManager.showBanner(this, adView);
            First.adManager.loadInterstitial();
        }
        //***************** Banner ad *****************************************************//

        bannerImage = findViewById(R.id.imgBanner);
        playStoreButton = findViewById(R.id.btnPlayStore);

        // Shows the rate-us GIF center-cropped, with the loading GIF as a thumbnail until the main
        // image is ready.
        Glide.with(activity).load(R.drawable.ic_rate_us_gif)
                .apply(new RequestOptions().centerCrop())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                .into(bannerImage);

        playStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonPrefs.animateView(playStoreButton);
                try {
                    // getPackageName() returns this app's own id, so both URIs open this app's
                    // listing; the market: scheme is tried first and throws
                    // ActivityNotFoundException when no installed app handles it.
                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // Fallback: the same listing as an https page, opened by whatever handles web
                    // links.
                    Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                    startActivity(webIntent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //***************** Full screen ad ************************************************//
        if (First.adManager != null) {
            First.adManager.showInterstitial(this);
        }
        //***************** Full screen ad ************************************************//

        super.onBackPressed();
        // Called after super.onBackPressed() so that the slide animation applies to this finish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

}
