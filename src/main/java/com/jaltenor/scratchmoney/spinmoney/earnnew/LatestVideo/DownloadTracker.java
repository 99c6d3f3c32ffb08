/*
 * All state is static: a map from video id to Download and one listener for new downloads.
 * startDownload lists the Download, tells the listener, then starts a thread that streams the
 * video to its file. That thread posts progress and the result through a main-looper Handler, so
 * listeners and finish's removal from the map run on the main thread. cancelDownload removes the
 * entry and sets the flag the thread checks between reads.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoFileUtils;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Keeps the running video downloads by video id. Each one fetches its video into
 * VideoFileUtils.getVideoFile(name) on its own thread and reports to the main thread. A completed
 * download is stored with FavoriteDbHelper, which is what the downloads page lists, and then runs
 * the share option it was started with.
 */
public class DownloadTracker {

    /**
     * Told on the main thread when a download is added, so a screen can bind its progress.
     */
    public interface DownloadListener {
        void onDownloadStarted(VideoModel video);
    }

    /**
     * Progress of one download, on the main thread: 0 to 100, then onComplete once it ends.
     */
    public interface ProgressListener {
        void onProgress(int progress);

        void onComplete();
    }

    private static final String TAG = "DownloadTracker";

    /**
     * Holds each download from startDownload until finish or cancelDownload removes it.
     */
    private static final HashMap<String, Download> downloads = new HashMap<>();
    private static DownloadListener downloadListener;

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static HashMap<String, Download> getDownloads() {
        return downloads;
    }

    public static Download getDownload(String videoId) {
        return downloads.get(videoId);
    }

    public static boolean isDownloading(String videoId) {
        return downloads.containsKey(videoId);
    }

    /**
     * Stops the download and forgets it. The partial file is left for the caller to delete.
     */
    public static void cancelDownload(String videoId) {
        // Removal comes first, so isDownloading turns false at once; the flag then stops the
        // thread's loop before its next read and keeps pending posts and finish from reaching the
        // listener.
        Download download = downloads.remove(videoId);
        if (download != null) {
            download.cancelled = true;
        }
    }

    /**
     * shareOption is one of VideoFileUtils' options (0 only downloads). The download is listed
     * before the listener hears of it, so the listener finds it with getDownload.
     */
    public static void startDownload(VideoModel video, int shareOption, FavoriteDbHelper favoriteDb) {
        Download download = new Download(video, shareOption, favoriteDb);
        // A second start with an id already listed replaces that entry in the map.
        downloads.put(video.getVideoId(), download);
        if (downloadListener != null) {
            downloadListener.onDownloadStarted(video);
        }
        new Thread(download, "download-" + video.getVideoId()).start();
    }

    public static class Download implements Runnable {
        private final VideoModel video;
        private final int shareOption;
        private final FavoriteDbHelper favoriteDb;
        private final String fileName;
        /**
         * Bound to the main looper, so every post from the download thread runs on the main
         * thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile ProgressListener progressListener;
        /**
         * Written by cancelDownload and read by the download thread; volatile makes the write
         * visible to the loop without locking.
         */
        volatile boolean cancelled = false;

        Download(VideoModel video, int shareOption, FavoriteDbHelper favoriteDb) {
            this.video = video;
            this.shareOption = shareOption;
            this.favoriteDb = favoriteDb;
            // The local file takes the last segment of the video path, as everywhere else.
            this.fileName = video.getVideoPath().substring(video.getVideoPath().lastIndexOf('/') + 1);
        }

        public void setProgressListener(ProgressListener listener) {
            progressListener = listener;
        }

        @Override
        public void run() {
            File file = VideoFileUtils.getVideoFile(fileName);
            boolean done = false;
            HttpURLConnection connection = null;
            try {
                // Creates the download folder if it is missing; if that fails, opening the output
                // stream throws and the download ends as failed.
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(video.getVideoPath()).openConnection();
                // getContentLength returns -1 when the server sends no length; total is then not
                // positive, and progress stays 0 until the end.
                long total = connection.getContentLength();
                long received = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        received += read;
                        // 500000 of 2000000 bytes gives 25; multiplying in long keeps large files
                        // from overflowing an int.
                        int progress = total > 0 ? (int) (received * 100 / total) : 0;
                        // Sends one post per change of whole percentage rather than one per read.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
                // Reached only when the stream ended without an exception; an exception skips it,
                // so done stays false.
                done = !cancelled;
            } catch (Exception e) {
                Log.e(TAG, "download of " + video.getVideoPath() + " failed", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // A cancelled download posts nothing and leaves its partial file; otherwise an
            // incomplete file is deleted before finish is posted.
            if (!cancelled) {
                final boolean completed = done;
                if (!completed) {
                    file.delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(completed);
                    }
                });
            }
        }

        private void postProgress(final int progress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ProgressListener listener = progressListener;
                    // Checked when the post runs, so progress queued before a cancel is dropped.
                    if (!cancelled && listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
        }

        // Main thread. A failed download is only forgotten; its listener still hears onComplete,
        // and finding no file the screen offers the download again.
        private void finish(boolean completed) {
            // A cancel can land between the post and this run, so the flag is checked again here.
            if (cancelled) {
                return;
            }
            // Removed before the listener hears onComplete, so isDownloading already reports the
            // download as over when the listener runs.
            downloads.remove(video.getVideoId());
            if (completed) {
                favoriteDb.insertFavorite(video);
            }
            ProgressListener listener = progressListener;
            if (listener != null) {
                listener.onComplete();
            }
            BaseVideoActivity activity = BaseVideoActivity.getResumedActivity();
            // Sharing needs a video screen in front; with none resumed the file stays saved and
            // nothing is shared.
            if (completed && activity != null) {
                VideoFileUtils.shareVideo(activity, shareOption, fileName);
            }
        }
    }
}
