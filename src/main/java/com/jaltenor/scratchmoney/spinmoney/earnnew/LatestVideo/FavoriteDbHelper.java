/*
 * Stores favourite videos in a local SQLite table and hands them back as VideoModel objects. The
 * first constructor call opens one static database handle, and every later instance uses it.
 * insertFavorite writes one row per call, removeFavorite deletes by video_id, and getFavorites
 * reads every row newest first. onCreate builds the table the first time the database is opened.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import java.util.ArrayList;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    /**
     * One handle shared by every instance in the process, so the database is opened once and all
     * reads and writes go through it.
     */
    private static SQLiteDatabase favoriteDb;

    public FavoriteDbHelper(Context context) {
        super(context, "videos", null, 1);
        // Opening the database here is what triggers onCreate on first use, so the table exists
        // before any insert, delete or query runs.
        if (favoriteDb == null) {
            favoriteDb = getReadableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only the autoincrement id is unique, so the same video_id can be stored more than once.
        String CREATE_FAVORITE_TABLE = "CREATE TABLE fav_video(id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , thumb_image TEXT , video_path TEXT )";

        db.execSQL(CREATE_FAVORITE_TABLE);
    }

    public void insertFavorite(VideoModel videoModel) {

        ContentValues favoriteValues = new ContentValues();
        favoriteValues.put("video_id", videoModel.getVideoId());
        favoriteValues.put("video_title", videoModel.getTitle());
        favoriteValues.put("thumb_image", videoModel.getThumbImage());
        favoriteValues.put("video_path", videoModel.getVideoPath());

        // The id is -1 when the insert is ignored or fails; it is only logged, and callers get no
        // result.
        long insertId = favoriteDb.insertWithOnConflict("fav_video", null, favoriteValues, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d("myInsertId", insertId + "");
    }

    /**
     * Deletes every row whose video_id equals the key, so duplicate entries for one video all go
     * at once.
     */
    public void removeFavorite(String key) {

        favoriteDb.delete("fav_video", "video_id = ?",
                new String[]{String.valueOf(key)});

    }

    public ArrayList<VideoModel> getFavorites() {

        ArrayList<VideoModel> arrayList = new ArrayList<>();

        // Descending id puts the most recently inserted favourite first.
        String selectQuery = "SELECT  * FROM fav_video ORDER BY id DESC";
        Cursor cursor = favoriteDb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                String key = cursor.getString(cursor.getColumnIndex("video_id"));
                String title = cursor.getString(cursor.getColumnIndex("video_title"));
                String thumbImage = cursor.getString(cursor.getColumnIndex("thumb_image"));
                String videoPath = cursor.getString(cursor.getColumnIndex("video_path"));

                // Rows with an empty thumb_image are skipped and never reach the list; each row
                // kept is marked as a favourite.
                if (!thumbImage.equals("")) {
                    VideoModel videoModel = new VideoModel();
                    videoModel.setVideoId(key);
                    videoModel.setTitle(title);
                    videoModel.setThumbImage(thumbImage);
                    videoModel.setVideoPath(videoPath);
                    videoModel.setFav(true);

                    arrayList.add(videoModel);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so saved favourites are lost
        // on upgrade.
        favoriteDb.execSQL("DROP TABLE IF EXISTS fav_video");
        onCreate(db);
    }
}
