/*
 * Keeps three on-device lists of videos in SQLite: downloaded, watched and liked. Each list has
 * its own table with the same columns, and the liked table adds a videoview count. Readers load a
 * whole table into model objects, inserts add one row, the is-checks test whether any row has a
 * given videoid, and removeLikedVideo deletes one liked row. Readers, checks and removal close the
 * database handle after use; the insert methods leave it open.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.DownloadedVideo;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.FavoriteVideo;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.WatchedVideo;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Fixes the database file name and schema version 1; raising the version makes
        // SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, "Full Screen NewvideosStatus", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserts that omit it get an
        // auto-assigned id starting at 1.
        db.execSQL(
                "CREATE TABLE tbl_download_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,imagepath TEXT)"
        );

        // videoid has no UNIQUE constraint in any table, so inserting the same video twice stores
        // two rows.
        db.execSQL(
                "CREATE TABLE tbl_watch_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,imagepath TEXT)"
        );

        // Only the liked table stores videoview, which getLikedVideos maps to setVideoView.
        db.execSQL(
                "CREATE TABLE tbl_liked_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,videoview TEXT,imagepath TEXT)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public ArrayList<DownloadedVideo> getDownloadedVideos() {
        // Opening the database creates the file and runs onCreate on first use.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_download_video", null);

        ArrayList<DownloadedVideo> arrDownloadedVideo = new ArrayList<DownloadedVideo>();
        DownloadedVideo downloadedVideo;
        // The cursor starts before the first row, so each moveToNext advances one row, for
        // getCount rows in all; an empty table returns an empty list.
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                downloadedVideo = new DownloadedVideo();
                // The integer id is read with getString, which SQLite converts to text, for
                // example 7 becomes "7".
                downloadedVideo.setId(cursor.getString(cursor.getColumnIndex("id")));
                downloadedVideo.setVideoId(cursor.getString(cursor.getColumnIndex("videoid")));
                downloadedVideo.setVideoPath(cursor.getString(cursor.getColumnIndex("videopath")));
                downloadedVideo.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
                downloadedVideo.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
                downloadedVideo.setVideoTitle(cursor.getString(cursor.getColumnIndex("videotitle")));
                arrDownloadedVideo.add(downloadedVideo);
            }
        }
        cursor.close();
        db.close();
        return arrDownloadedVideo;
    }

    public ArrayList<WatchedVideo> getWatchedVideos() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_watch_video", null);

        ArrayList<WatchedVideo> arrWatchedVideo = new ArrayList<WatchedVideo>();
        WatchedVideo watchedVideo;
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                watchedVideo = new WatchedVideo();
                watchedVideo.setId(cursor.getString(cursor.getColumnIndex("id")));
                watchedVideo.setVideoId(cursor.getString(cursor.getColumnIndex("videoid")));
                watchedVideo.setVideoPath(cursor.getString(cursor.getColumnIndex("videopath")));
                watchedVideo.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
                watchedVideo.setVideoTitle(cursor.getString(cursor.getColumnIndex("videotitle")));

                arrWatchedVideo.add(watchedVideo);
            }
        }
        cursor.close();
        db.close();

        return arrWatchedVideo;
    }

    public ArrayList<FavoriteVideo> getLikedVideos() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_liked_video", null);

        ArrayList<FavoriteVideo> arrFavoriteVideo = new ArrayList<FavoriteVideo>();
        FavoriteVideo favoriteVideo;
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                favoriteVideo = new FavoriteVideo();
                favoriteVideo.setId(cursor.getString(cursor.getColumnIndex("id")));
                favoriteVideo.setVideoId(cursor.getString(cursor.getColumnIndex("videoid")));
                favoriteVideo.setVideoPath(cursor.getString(cursor.getColumnIndex("videopath")));
                favoriteVideo.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
                favoriteVideo.setVideoTitle(cursor.getString(cursor.getColumnIndex("videotitle")));
                // The only extra column relative to the other two tables.
                favoriteVideo.setVideoView(cursor.getString(cursor.getColumnIndex("videoview")));

                arrFavoriteVideo.add(favoriteVideo);
            }
        }
        cursor.close();
        db.close();

        return arrFavoriteVideo;
    }
    /**
     * Returns true when insert yields a row id and false when SQLite reports failure with -1; it
     * does not check for an existing row with the same videoid.
     */
    public boolean insertWatchedVideo(String videoid, String videopath, String imagepath, String videotitle) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("videoid", videoid);
        contentValues.put("videopath", videopath);
        contentValues.put("imagepath", imagepath);
        contentValues.put("videotitle", videotitle);
        // Only the four listed columns are set; id is left to SQLite to assign.
        long result = db.insert("tbl_watch_video", null, contentValues);

        if (result != -1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean insertDownloadedVideo(String videoid, String videopath, String imagepath, String videotitle) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("videoid", videoid);
        contentValues.put("videopath", videopath);
        contentValues.put("imagepath", imagepath);
        contentValues.put("videotitle", videotitle);
        long result = db.insert("tbl_download_video", null, contentValues);

        if (result != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns nothing, so a failed insert is not reported to the caller.
     */
    public void insertLikedVideo(String videoid, String videopath, String imagepath, String videotitle, String videoview) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("videoid", videoid);
        contentValues.put("videopath", videopath);
        contentValues.put("imagepath", imagepath);
        contentValues.put("videotitle", videotitle);
        contentValues.put("videoview", videoview);
        db.insert("tbl_liked_video", null, contentValues);

    }


    public void removeLikedVideo(String videoid) {
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null videoid into the text "null", which is then matched as a
        // value.
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_liked_video WHERE videoid = ?", new String[]{String.valueOf(videoid)});
        cursor.moveToNext();
        String id = "0";
        // Takes only the first matching row, so when duplicates exist one call removes just one of
        // them.
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        // If no row matched, id stays "0"; inserts here never set id and auto-assigned ids start
        // at 1, so the delete matches nothing.
        db.execSQL("DELETE FROM tbl_liked_video WHERE id=?", new Object[]{id});
        db.close();
    }
    public boolean isDownloaded(String videoid) {

        SQLiteDatabase db = getWritableDatabase();
        // Any row with this videoid counts, so duplicates still return true; the query runs with a
        // bound parameter.
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_download_video " + " WHERE videoid = ? ", new String[]{String.valueOf(videoid)});

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public boolean isWatched(String videoid) {

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_watch_video " + " WHERE videoid = ? ", new String[]{String.valueOf(videoid)});

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public boolean isLiked(String videoid) {

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_liked_video " + " WHERE videoid = ? ", new String[]{String.valueOf(videoid)});
        // Logs the match count at verbose level before deciding.
        Log.v("getcountt", "" + cursor.getCount());

        // A single liked row is enough for true; zero rows return false.
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }
}
