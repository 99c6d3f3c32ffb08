/*
 * Static helpers for the download code. parseVideos turns a web-service array into VideoModel
 * objects, and getVideoFile names the local file under getDownloadDir. After a download, canShare
 * and shareVideo pass that file to another app through a FileProvider URI. The share option
 * indexes two parallel arrays, SHARE_PACKAGES and SHARE_APP_NAMES, which must keep the same length
 * and order.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video files of the latest video screens: the web service's video arrays, the download folder
 * and sharing a downloaded file.
 * Share options: 0 download only, 1 WhatsApp, 2 Instagram, 3 Facebook, 4 Hike, 5 Messenger, 6 any
 * app.
 */
public class VideoFileUtils {

    private static final String TAG = "VideoFileUtils";

    /** Folder under the shared Movies folder that holds the downloaded videos. */
    private static final String FOLDER_NAME = "Video Status";

    /**
     * Must equal the authority of the FileProvider declared for this app, or getUriForFile finds
     * no provider and throws.
     */
    private static final String AUTHORITY = "earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.fileprovider";

    // Indexed by share option; 0 and 6 name no app.
    private static final String[] SHARE_PACKAGES = {null, "com.whatsapp", "com.instagram.android",
            "com.facebook.katana", "com.bsb.hike", "com.facebook.orca", null};
    private static final String[] SHARE_APP_NAMES = {null, "WhatsApp", "Instagram", "Facebook", "Hike",
            "Messenger", null};

    /**
     * One VideoModel per object of the array. video_id and video_path are required; title,
     * thumbnail, tags, likes and duration may be missing.
     */
    public static ArrayList<VideoModel> parseVideos(JSONArray array) throws JSONException {
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // video_id and video_path use getString, which throws JSONException when either is
            // absent, so one bad object fails the whole array; for absent optional keys optString
            // gives "" and optLong gives 0.
            videos.add(new VideoModel.VideoModelBuilder()
                    .withVideoId(item.getString("video_id"))
                    .withVideoPath(item.getString("video_path"))
                    .withTitle(item.optString("video_title"))
                    .withThumbImage(item.optString("thumb_image"))
                    .withTags(item.optString("tags"))
                    .withLikes(item.optString("likes"))
                    .withDuration(item.optLong("duration"))
                    .build());
        }
        return videos;
    }

    // The shared Movies folder, named from the storage root as the file provider's external path is.
    static File getDownloadDir() {
        // The path is the storage root, then Movies, then "Video Status"; the folder is not
        // created here.
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES), FOLDER_NAME);
    }

    /**
     * The file a video of this name is downloaded to; it need not exist.
     */
    public static File getVideoFile(String fileName) {
        return new File(getDownloadDir(), fileName);
    }

    /**
     * Creates the download folder before the download of videoId writes into it.
     */
    public static void registerDownload(String videoId, String folder) {
        File dir = new File(folder);
        // Also true when a plain file occupies the path: isDirectory is false and mkdirs fails, so
        // the problem is logged and the method returns without throwing; videoId is used only in
        // the log text.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + folder + " for video " + videoId);
        }
    }

    public static void notifyDownloadStart(Context context) {
        Toast.makeText(context, "Download started", Toast.LENGTH_SHORT).show();
    }

    /**
     * Options naming an app need that app installed; otherwise the user is told and false returned.
     */
    public static boolean canShare(Activity activity, int shareOption) {
        // Options 0 and 6, negative options and anything past the table need no app, so they pass;
        // for 1 to 5 the package lookup decides.
        if (shareOption < 0 || shareOption >= SHARE_PACKAGES.length || SHARE_PACKAGES[shareOption] == null) {
            return true;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is how a missing app is detected.
            activity.getPackageManager().getPackageInfo(SHARE_PACKAGES[shareOption], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, SHARE_APP_NAMES[shareOption] + " is not installed", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Sends the downloaded file to the option's app, or to a chooser for option 6. Option 0 only
     * tells that the video is saved.
     */
    public static void shareVideo(Activity activity, int shareOption, String fileName) {
        File file = getVideoFile(fileName);
        // Option 0 returns before any URI is built, so it does not depend on the file being
        // present.
        if (shareOption == 0) {
            Toast.makeText(activity, "Video saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Option 6 and options from 7 up have no package and go to the chooser; options 1 to 5 go
        // straight to their app.
        String packageName = shareOption < SHARE_PACKAGES.length ? SHARE_PACKAGES[shareOption] : null;
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, "Share video"));
        }
    }

    /**
     * The cancel button's background.
     */
    public static int getCancelIcon(Context context) {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    public static int dpToPx(int dp, Context context) {
        // applyDimension multiplies by density: 24 dp at density 2.0 is 48 px, rounded to the
        // nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(int px, Context context) {
        // Divides in float before rounding: 75 px at density 2.0 is 37.5, which Math.round makes
        // 38.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
