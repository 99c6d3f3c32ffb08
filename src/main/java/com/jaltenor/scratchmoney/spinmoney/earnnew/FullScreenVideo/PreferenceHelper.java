/*
 * Wraps the app's default SharedPreferences for reading ints and strings and writing ints. putInt
 * uses apply, which updates the in-memory values at once and writes to disk in the background.
 * getString returns an empty string for a missing key.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private SharedPreferences prefs;
    private String keyPrefix="";

    public PreferenceHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

}
