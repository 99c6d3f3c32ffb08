/*
 * The home screen shows the saved user profile (photo, name, number, points) and, every ten
 * seconds, a broadcast line naming a random entry from a bundled JSON list. Taps on its tiles open
 * other screens, most of them through the shared ad manager. onCreate binds the views, builds the
 * winners list from the asset and registers this activity as the click listener. onResume restarts
 * the broadcast timer and refreshes the text fields, and onPostResume reloads the profile when
 * AppController.needsRefresh was set by a profile tap. onDestroy cancels the timer. The static
 * First.adManager is shared with other screens and is created here lazily wherever it is found
 * null.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.Main;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.Category;
import com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo.VideoStatus;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Static reference set in onCreate to the most recently created dashboard.
	 */
	public static Dashboard instance;
	TextView				 nameText, numberText, pointsText, broadcastText;
	ImageView				 photoView, leftArrow, rightArrow;
	LinearLayout			 luckySpinnerLayout, scratchCardLayout, slotMachineLayout, walletLayout, inviteFriendsLayout, rateUsLayout,watchVideoLayout,latestVideoLayout,newVideoLayout;
	Activity				 activity;
	Intent					 intent;
	/**
	 * Filled once by loadPaidUsers during onCreate, then read from the timer's background thread
	 * by the broadcast task.
	 */
	public ArrayList<UserProfile> winners = new ArrayList<UserProfile>();

	@Override
	public void onDestroy()
	{
		// Cancelling stops further broadcasts after the activity is gone; nulling the field tells
		// onResume that no timer is running.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	Timer		 timer;
	TimerTask	 broadcastTask;

	@Override
	protected void onResume()
	{
		// A cancelled Timer cannot be scheduled again, so any timer from an earlier resume is
		// cancelled and a new one is built, leaving only one timer posting broadcasts.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		try
		{
			// Periodically shows a random winner in the broadcast text
			timer = new Timer();
			broadcastTask = new TimerTask()
			{

				@Override
				public void run()
				{

					// The index falls in [min, max]; with 5 winners, max is 4 and nextInt(5)
					// yields 0 to 4, to which min 0 is added.
					int min = 0;
					int max = winners.size() - 1;

					Random random = new Random();
					int index = random.nextInt(max - min + 1) + min;
					if (broadcastText != null && winners != null)
					{
						String text = winners.get(index).getName() + " won " + winners.get(index).getAmount() + " today";
						showBroadcast(text);
					}
				}
			};
			// The first broadcast comes after 5 seconds and then one every 10 seconds, running on
			// the Timer's own thread rather than the UI thread.
			timer.schedule(broadcastTask, 5 * 1000l, 10 * 1000l);
		}
		catch (IllegalStateException e)
		{
			Log.i("Damn", "resume error");
		}
		if (pointsText != null)
		{
			// Points are re-read from prefs on every resume so that earnings made on other screens
			// show on return.
			pointsText.setText(CommonPrefs.getPoints());
		}
		if (nameText != null)
		{
			nameText.setText(CommonPrefs.getName());
		}
		if (numberText != null)
		{
			numberText.setText(CommonPrefs.getNumber());
		}
		super.onResume();
	}

	private void showBroadcast(final String text)
	{
		// TimerTask.run executes off the main thread, and Android views may only be changed on the
		// UI thread, so the update is posted through runOnUiThread.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				broadcastText.setText(text);
			}
		});
	}

	/**
	 * Parses the asset text, takes the "payed_user" array and copies five string fields of each
	 * element into a UserProfile appended to winners. getString throws JSONException when a key is
	 * absent; that exception is caught below, ending the loop at that element while keeping the
	 * entries already added.
	 */
	private void loadPaidUsers()
	{
		try
        {
            JSONObject jsonObject = new JSONObject(readPaidUsersJson());
            JSONArray paidUsers = jsonObject.getJSONArray("payed_user");


            for (int i = 0; i < paidUsers.length(); i++) {
                UserProfile item = new UserProfile();
                JSONObject paidUser = paidUsers.getJSONObject(i);
                item.setName(paidUser.getString("name"));
                item.setNumber(paidUser.getString("mobile_number"));
                item.setAmount(paidUser.getString("amount"));
                item.setPhoto(paidUser.getString("user_image"));
                item.setTransactionId(paidUser.getString("transaction_id"));

                winners.add(item);
                // The list is reshuffled after each append, so the final order of winners is
                // random.
                Collections.shuffle(winners);

            }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reads the whole paid_user.json asset into one byte buffer and decodes it as UTF-8; on
	 * IOException it prints the trace and returns null.
	 */
	public String readPaidUsersJson()
	{
		String json = null;
		try
		{
			InputStream is = getAssets().open("paid_user.json");
			// The buffer is sized from available() and filled by a single read call before the
			// stream is closed.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return null;
		}
		return json;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdataactivity_dashboard);
		// Hides the status bar so the dashboard fills the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		instance = this;

		LinearLayout llLayout = (LinearLayout) findViewById(R.id.ad_view);
		// An existing shared ad manager is reused for the banner; otherwise one is created, the
		// banner shown and an interstitial preloaded for later screens.
		if (First.adManager != null)
			First.adManager.showBanner(Dashboard.this, llLayout);
		else
		{
			First.adManager = new AdManager(Dashboard.this);
			First.adManager.showBanner(this, llLayout);
			First.adManager.loadInterstitial();
		}

		activity = Dashboard.this;
		broadcastText = (TextView) findViewById(R.id.broad_cast_txt);
		photoView = (ImageView) findViewById(R.id.imgPhoto);
		nameText = (TextView) findViewById(R.id.tvName);
		numberText = (TextView) findViewById(R.id.tvNumber);
		pointsText = (TextView) findViewById(R.id.tvPoint);
		leftArrow = (ImageView) findViewById(R.id.llLeftArrow);
		rightArrow = (ImageView) findViewById(R.id.llRightArrow);
		luckySpinnerLayout = (LinearLayout) findViewById(R.id.llLuckySpinner);
		scratchCardLayout = (LinearLayout) findViewById(R.id.llScratchCard);
		slotMachineLayout = (LinearLayout) findViewById(R.id.llSlotMachine);
		walletLayout = (LinearLayout) findViewById(R.id.llWallet);
		inviteFriendsLayout = (LinearLayout) findViewById(R.id.llInviteFriends);
        rateUsLayout = (LinearLayout) findViewById(R.id.llRateUs);
        watchVideoLayout = (LinearLayout) findViewById(R.id.llwatch_video);
        latestVideoLayout=(LinearLayout)findViewById(R.id.lllatest_video);
        newVideoLayout = (LinearLayout) findViewById(R.id.llnew_video);

		// Runs in onCreate, which always precedes onResume, so the list is filled before the
		// broadcast timer is first scheduled.
		loadPaidUsers();
		// Glide loads the saved photo with a circular crop and shows the loading GIF as a
		// thumbnail until the full image arrives.
		Glide.with(activity).load(CommonPrefs.getPhoto())
		.apply(RequestOptions.circleCropTransform())
		.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
		.into(photoView);
		nameText.setText(CommonPrefs.getName());
		numberText.setText(CommonPrefs.getNumber());
		pointsText.setText((CommonPrefs.getPoints()));

		// Every tappable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		photoView.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		luckySpinnerLayout.setOnClickListener(this);
		scratchCardLayout.setOnClickListener(this);
		slotMachineLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		inviteFriendsLayout.setOnClickListener(this);
		rateUsLayout.setOnClickListener(this);
		newVideoLayout.setOnClickListener(this);
		latestVideoLayout.setOnClickListener(this);
		watchVideoLayout.setOnClickListener(this);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		try
		{
			// The flag is raised when the user leaves for EnterUserDetails; the photo, name and
			// number are then reloaded once and the flag cleared, while points are refreshed on
			// every post-resume.
			if (AppController.needsRefresh)
			{
				Glide.with(activity).load(CommonPrefs.getPhoto())
			.apply(RequestOptions.circleCropTransform())
			.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
			.into(photoView);
				nameText.setText(CommonPrefs.getName());
				numberText.setText(CommonPrefs.getNumber());
		
				AppController.needsRefresh = false;
			}
			pointsText.setText((CommonPrefs.getPoints()));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view)
	{
		// Each case animates the tapped view, then opens its target screen, through startWithAd
		// except for the left arrow.
		switch (view.getId())
		{
			case R.id.imgPhoto:
				CommonPrefs.animateClick(photoView);
				// Raising the flag before leaving makes onPostResume reload the edited profile
				// when the user comes back.
				AppController.needsRefresh = true;
				intent = new Intent(activity, EnterUserDetails.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			// Opens the same profile editor as the photo, but directly with startActivity and
			// without going through the ad manager.
			case R.id.llLeftArrow:
				CommonPrefs.animateClick(leftArrow);
				AppController.needsRefresh = true;
				intent = new Intent(activity, EnterUserDetails.class);
				startActivity(intent);
				break;
			// Leads to the same Wallet screen as the wallet tile.
			case R.id.llRightArrow:
				CommonPrefs.animateClick(rightArrow);
				intent = new Intent(activity, Wallet.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			case R.id.llLuckySpinner:
				CommonPrefs.animateClick(luckySpinnerLayout);
				intent = new Intent(activity, LuckySpinner.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			case R.id.llScratchCard:
				CommonPrefs.animateClick(scratchCardLayout);
				intent = new Intent(activity, ScratchCard.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			case R.id.llSlotMachine:
				CommonPrefs.animateClick(slotMachineLayout);
				intent = new Intent(activity, SlotMachine.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			case R.id.llWallet:
				CommonPrefs.animateClick(walletLayout);
				intent = new Intent(activity, Wallet.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			case R.id.llInviteFriends:
				CommonPrefs.animateClick(inviteFriendsLayout);
				intent = new Intent(activity, InviteFriends.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
			case R.id.llRateUs:
				CommonPrefs.animateClick(rateUsLayout);
				intent = new Intent(activity, RateUs.class);
				if (First.adManager != null)
					First.adManager.startWithAd(intent, Dashboard.this);
				else
				{
					First.adManager = new AdManager(Dashboard.this);
					First.adManager.startWithAd(intent, Dashboard.this);
				}
				break;
                case R.id.llwatch_video:
                    CommonPrefs.animateClick(watchVideoLayout);
                    intent = new Intent(activity, Category.class);
                    if (First.adManager != null)
                        First.adManager.startWithAd(intent, Dashboard.this);
                    else
                    {
                        First.adManager = new AdManager(Dashboard.this);
                        First.adManager.startWithAd(intent, Dashboard.this);
                    }
                    break;
                case R.id.lllatest_video:
                    CommonPrefs.animateClick(latestVideoLayout);
                    intent = new Intent(activity, VideoStatus.class);
                    if (First.adManager != null)
                        First.adManager.startWithAd(intent, Dashboard.this);
                    else
                    {
                        First.adManager = new AdManager(Dashboard.this);
                        First.adManager.startWithAd(intent, Dashboard.this);
                    }
                    break;
                case R.id.llnew_video:
                    CommonPrefs.animateClick(newVideoLayout);
                    intent = new Intent(activity, Main.class);
                    if (First.adManager != null)
                        First.adManager.startWithAd(intent, Dashboard.this);
                    else
                    {
                        First.adManager = new AdManager(Dashboard.this);
                        First.adManager.startWithAd(intent, Dashboard.this);
                    }
                    break;
		}
	}

	/**
	 * Builds a cancelable themed dialog with exit and cancel buttons. When a shared ad manager
	 * exists, a native ad is placed into the dialog's ad area with the value 400; otherwise a
	 * manager is created and an interstitial preloaded, and no native ad is shown.
	 */
	private void showExitDialog()
	{
		final Dialog dialog = new Dialog(this, R.style.custom_dialog_theme);
		dialog.setContentView(R.layout.exit_app_dialog);
		dialog.setCancelable(true);

		LinearLayout adsLayout = (LinearLayout) dialog.findViewById(R.id.ads_layout);
		if (First.adManager != null)
			First.adManager.showNativeAd(Dashboard.this, adsLayout, 400);
		else
		{
			First.adManager = new AdManager(Dashboard.this);
			First.adManager.loadInterstitial();
		}

		Button exitButton = (Button) dialog.findViewById(R.id.btnexitapp);
		exitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// finish closes the dashboard, and the dialog is dismissed with it.
				finish();
				dialog.dismiss();
			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.btncancelexit);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed()
	{
		// The back key never closes the screen directly; it always goes through the exit dialog.
		showExitDialog();
	}
}
