/*
 * Shows the splash layout full screen for two seconds on a background thread, then opens First and
 * closes itself.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

public class Splash extends AppCompatActivity {

	Thread splash;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // An interrupt during the sleep throws InterruptedException, which the empty catch
        // swallows, skipping both startActivity and finish.
        splash = new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000);
                    Intent i = new Intent(getBaseContext(), First.class);

					startActivity(i);
					finish();
				} catch (Exception e) {
				}
			}
		};
		splash.start();

	}

	@Override
	protected void onDestroy() {
		// Back or a rotation ends the wait, so First is not opened by a closed splash.
		splash.interrupt();
		super.onDestroy();
	}
}
