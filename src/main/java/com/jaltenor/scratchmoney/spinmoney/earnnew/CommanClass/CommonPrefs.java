/*
 * Central static store and UI helpers for the app. init, called by AppController at start, caches
 * the application context and opens one private preferences file. Every getter and setter goes
 * through that cached object, so all of them must run after init. Numeric values are saved as
 * decimal strings and parsed with Integer.parseInt on update. The header, sound and dialog helpers
 * read those values, so screens show the current balance without keeping their own copy.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * Static helpers over the app's SharedPreferences, which AppController opens once at start.
 * Keys: "name", "number", "gender", "birthDate", "photo" (Base64 PNG/JPEG), "isAppOpenFirstTime",
 * "points" (the balance; coins and points are one balance), "videoCount", "scratch", "scratchCount",
 * "slot", "slotCount", "scratchBySpin". Counts are kept as decimal strings.
 *
 * Screen header: setHeader/refreshHeader/setScreenName look up R.id.tvHeaderTitle (the title) and
 * R.id.tvHeaderPoints (the balance) in the activity; both are in layout_header, which screen
 * layouts include. A screen without them simply shows no header.
 * Common dialog (layout_dialog_common): tvTitle, tvDescription, btnOk and the banner slot ad_view.
 */
public class CommonPrefs {

    /** Refill values for the scratch and slot counts; both counts start full. */
    public static String scratchLimit = "10";
    public static String slotLimit = "10";
    /** The value ScratchBySpin stores under "scratchBySpin" (set by the lucky spinner). */
    public static String currentValue = "0";

    /**
     * Null until init runs; an accessor called before that throws NullPointerException.
     */
    private static SharedPreferences preferences;
    /**
     * The application context, which outlives any single activity; playSound uses it.
     */
    private static Context appContext;

    static void init(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called straight after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as putString under another name, as is saveValue below.
     */
    public static void setPref(String key, String value) {
        putString(key, value);
    }

    public static void saveValue(String key, String value) {
        putString(key, value);
    }

    public static String getName() {
        return preferences.getString("name", "");
    }

    public static String getNumber() {
        return preferences.getString("number", "");
    }

    public static String getGender() {
        return preferences.getString("gender", "");
    }

    public static String getBirthDate() {
        return preferences.getString("birthDate", "");
    }

    /** The stored photo, or null when none is stored. */
    public static Bitmap getPhoto() {
        String photo = preferences.getString("photo", null);
        if (photo == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(photo, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean isAppOpenFirstTime() {
        // Defaults to true, so a fresh install counts as a first open until the flag is stored as
        // false.
        return preferences.getBoolean("isAppOpenFirstTime", true);
    }

    public static String getPoints() {
        return preferences.getString("points", "0");
    }

    public static void addPoints(int points) {
        // Reads, parses, adds and writes back; for example, "120" with -50 stores "70". A stored
        // value that is not a decimal integer makes parseInt throw NumberFormatException.
        putString("points", String.valueOf(Integer.parseInt(getPoints()) + points));
    }

    /** Video rewards are paid into the same balance that Redeem spends. */
    public static void addCoins(int coins) {
        addPoints(coins);
    }

    public static String getVideoCount() {
        return preferences.getString("videoCount", "0");
    }

    public static String getScratchLeft() {
        // Falls back to scratchLimit, so before anything is stored the count reads as full, "10".
        return preferences.getString("scratch", scratchLimit);
    }

    public static String getScratchCount() {
        return preferences.getString("scratchCount", "0");
    }

    public static String getSlotLeft() {
        // The same fallback for slots: slotLimit until a value is stored.
        return preferences.getString("slot", slotLimit);
    }

    public static String getSlotCount() {
        return preferences.getString("slotCount", "0");
    }

    /** Header title and current balance. */
    public static void setHeader(Activity activity, String title) {
        setScreenName(activity, title);
        TextView pointsView = activity.findViewById(R.id.tvHeaderPoints);
        if (pointsView != null) {
            pointsView.setText(getPoints());
        }
    }

    /** Same as setHeader; called again when the balance may have changed. */
    public static void refreshHeader(Activity activity, String title) {
        setHeader(activity, title);
    }

    /** Header title only. */
    public static void setScreenName(Activity activity, String name) {
        TextView titleView = activity.findViewById(R.id.tvHeaderTitle);
        if (titleView != null) {
            titleView.setText(name);
        }
    }

    /** A short shrink-and-back press animation. */
    public static void animateClick(View view) {
        // Scales to 90% around the view's centre over 100 ms and, with one reverse repeat, back to
        // full size, 200 ms in all.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /** A short fade-and-back press animation. */
    public static void animateView(View view) {
        // Fades to half opacity and back, the same 200 ms in all as animateClick.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /** Plays a raw sound once; nothing plays when the platform cannot open it. */
    public static void playSound(int rawId) {
        MediaPlayer player = MediaPlayer.create(appContext, rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion frees each player, since a new one is created on every
                // call.
                mp.release();
            }
        });
        player.start();
    }

    /** A dialog on the common layout with a title, a message and OK. */
    public static void showMessage(Activity activity, String title, String message) {
        // The content view is passed as the parent only for layout params; attachToRoot is false,
        // so the view goes into the dialog instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The dialog is not cancelable, so Back and outside touches do not close it; only OK does.
        dialog.setCancelable(false);
        dialog.show();

        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvDescription)).setText(message);
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Activity activity) {
        // The title and message come from string resources and use the same non-cancelable common
        // dialog.
        showMessage(activity, activity.getString(R.string.noInternetTitle), activity.getString(R.string.noInternetMessage));
    }
}
