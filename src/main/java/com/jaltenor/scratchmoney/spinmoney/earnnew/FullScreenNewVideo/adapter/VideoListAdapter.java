/*
 * Lists FavoriteVideo items in a RecyclerView, each row with a thumbnail, title, view count, like
 * toggle and share button, and passes row taps to an OnVideoItemClickListener. The like toggle
 * reads and writes the liked-video table through DatabaseHelper, and on removal it calls
 * showLinearLayout on the FavoriteVideosFragment callback. Share downloads the video with
 * OkDownload into a folder on external storage, records it as downloaded, then opens a share
 * chooser with a FileProvider URI for that same file. Every row has its own view type, so a holder
 * is reused only at the position it was made for.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.liulishuo.okdownload.DownloadTask;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data.DatabaseHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.FavoriteVideo;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.ui.FavoriteVideosFragment;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bohush.geometricprogressview.GeometricProgressView;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ArrayList<FavoriteVideo> videos;
    DatabaseHelper databaseHelper;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private OnVideoItemClickListener listener;
    FavoriteVideosFragment callback;
    private List<NativeAd> nativeAds = new ArrayList<>();




    public VideoListAdapter(Context context,ArrayList<FavoriteVideo> videos,
    FavoriteVideosFragment callback,
            final OnVideoItemClickListener listener
    )
    {

        this.context = context;
        // One helper is built per adapter and shared by every row's like and share handlers.
        databaseHelper = new DatabaseHelper(context);
        this.listener = listener;
        this.videos=videos;
        this.callback=callback;
        // Thumbnails are cached in memory and on disk, show a dark card colour while loading and
        // decode as ARGB_8888.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.color.cardview_dark_background)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored here: whatever getItemViewType returns, the same item_video_list
        // layout is inflated.
        return new VideoViewHolder(LayoutInflater.
                from(parent.getContext()).inflate(R.layout.item_video_list,parent,false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {

        final VideoViewHolder holder1=(VideoViewHolder)holder;

        // Rows at or past videos.size() are left as inflated. getItemCount returns videos.size(),
        // so each position the RecyclerView binds passes this check.
        if (position<videos.size())
        {

                holder1.setClickListener(position, listener);
                // Every bound row starts with the favourite icon whatever the database holds. Only
                // the toggle below changes it.
                holder1.likeIcon.setImageResource(R.drawable.ic_icon_favouritess);

                // With no thumbnail URL the loader is never called, and the progress view keeps
                // whatever visibility the layout gave it.
                if (videos.get(position).getThumbUrl() != null) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(videos.get(position).getThumbUrl(),
                            holder1.thumbnail, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // The spinner shows while loading and is hidden on every end
                                    // state: complete, failed or cancelled.
                                    holder1.progressView.setVisibility(View.VISIBLE);
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    holder1.progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                    holder1.progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    holder1.progressView.setVisibility(View.GONE);
                                }

                            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                }
                            });
                }


                holder1.titleText.setText(videos.get(position).getTitle());
                holder1.viewsText.setText(videos.get(position).getViews());
                holder1.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {

                        // The check asks the database on each tap rather than reading the icon, so
                        // the action follows the stored state even if the icon drawn at bind time
                        // differs.
                        if (databaseHelper.isLiked(String.valueOf(videos.get(position).getVideoId())))
                        {

                            // Removal changes only the icon and the table. The item stays in
                            // videos and keeps its row, and the fragment is then told through
                            // showLinearLayout.
                            holder1.likeIcon.setImageResource(R.drawable.ic_icon_unfavouritee);
                            databaseHelper.removeLikedVideo(String.valueOf(videos.get(position).getVideoId()));
                            callback.showLinearLayout();

                        }

                        else
                        {
                            // A second tap re-inserts the entry with the id, URL, thumbnail, title
                            // and views read back from the FavoriteVideo at this position.
                            holder1.likeIcon.setImageResource(R.drawable.ic_icon_favouritess);
                            databaseHelper.insertLikedVideo(String.valueOf(videos.get(position).getVideoId()),
                                    videos.get(position).getVideoUrl(), videos.get(position).getThumbUrl(),
                                    videos.get(position).getTitle(), videos.get(position).getViews());
                        }

                    }
                });

                // Each bound row gets its own non-cancellable dialog, shown when the download
                // starts and cancelled when it ends.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Downloading video");
                holder1.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // The target folder is external storage plus
                            // VideoConstants.folderName. taskEnd rebuilds the same path, so the
                            // two must change together.
                            String path = String.valueOf(Environment.getExternalStorageDirectory());
                            String name = VideoConstants.folderName;
                            File directory = new File(path + "/" + name);

                            DownloadTask.Builder builder = new DownloadTask.Builder(videos.get(position).getVideoUrl(), directory);
                            // Example: a video id of 42 is saved as 42VID.mp4, and the
                            // FileProvider lookup in taskEnd uses this exact name.
                            builder.setFilename(videos.get(position).getVideoId() + "VID.mp4");
                            // Progress callbacks come at most every 16 ms. A file that has already
                            // finished is downloaded again rather than passed through.
                            builder.setMinIntervalMillisCallbackProcess(16);
                            builder.setPassIfAlreadyCompleted(false);

                            DownloadTask task = builder.build();
                            // enqueue runs the task in the background. The dialog, database and
                            // share steps all happen in the listener callbacks below.
                            task.enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {

                                @Override
                                public void taskStart(DownloadTask task) {
                                    progressDialog.show();

                                }

                                // Saves the download and opens the share chooser once the task completes
                                @Override
                                public void taskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause,
                                        com.liulishuo.okdownload.SpeedCalculator taskSpeed)
                                {

                                    // The dialog is cancelled for every end cause before
                                    // branching, so a failure or a cancel never leaves it on
                                    // screen.
                                    progressDialog.cancel();
                                    // Any other cause, such as an error or a cancel, shows a toast
                                    // and skips both the database insert and the share.
                                    if (cause != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                                        Toast.makeText(context,"Download Failed",Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Only a completed download is recorded, and the position used
                                    // is the one captured when the row was bound.
                                    databaseHelper.insertDownloadedVideo(String.valueOf(videos.get(position).getVideoId()),
                                            videos.get(position).getVideoUrl(),videos.get(position).getThumbUrl(),videos.get(position).getTitle());

                                    String path = String.valueOf(Environment.getExternalStorageDirectory());
                                    String name = VideoConstants.folderName;

                                    // FileProvider requires this authority to match a provider
                                    // declared for the app and the file to lie under a path that
                                    // provider exposes. Otherwise getUriForFile throws
                                    // IllegalArgumentException.
                                    Uri uri = FileProvider.getUriForFile(context,
                                            "com.samplestudio.Fullscreenvideostatus.external_files",
                                            new File(path+"/"+name+"/"+videos.get(position).getVideoId()+"VID.mp4"));

                                    // The stream carries the downloaded file and the text carries
                                    // a Play Store link built from this app's package name. The
                                    // chooser lets the user pick the target app.
                                    Intent shareintent=new Intent(Intent.ACTION_SEND);
                                    shareintent.setType("video/*");
                                    shareintent.putExtra(Intent.EXTRA_STREAM,uri);
                                    shareintent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    context.startActivity(Intent.createChooser(shareintent,"Share via"));

                                    Toast.makeText(context,"Download Complete",Toast.LENGTH_SHORT).show();

                                }

                                // The remaining callbacks are required by
                                // DownloadListener4WithSpeed and do nothing here, so no progress
                                // reaches downloadProgress or downloadStatus.
                                @Override
                                public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                                }

                                @Override
                                public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

                                }

                                @Override
                                public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info,
                                        com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

                                }

                                @Override
                                public void progress(DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                                }

                                @Override
                                public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint,
                                        com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                                }

                                @Override
                                public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields)
                                {
                                }
                            });

                    }
                });

            }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
    @Override
    public int getItemViewType(int position) {

        // Returning the position gives each row a distinct view type. A holder bound at one
        // position is then reused only for that same position, so holders are never shared across
        // rows.
        return position;

    }


    class VideoViewHolder extends RecyclerView.ViewHolder
    {

        TextView titleText;
        public ImageView thumbnail;
        ProgressBar downloadProgress;
        TextView downloadStatus;
        RelativeLayout viewLayout;
        RelativeLayout downloadLayout;
        LinearLayout likeLayout;
        LinearLayout shareLayout;
        /**
         * Field initialisers run after super(itemView) returns, so itemView is already set when
         * these two lookups happen.
         */
        public ImageView likeIcon=(ImageView) itemView.findViewById(R.id.img_like_video);
        private TextView viewsText=(TextView) itemView.findViewById(R.id.txt_view_video);
        GeometricProgressView progressView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            titleText=(TextView)itemView.findViewById(R.id.text_titale);
            downloadProgress=(ProgressBar)this.itemView.findViewById(R.id.download_progressbar);
            downloadStatus=(TextView)this.itemView.findViewById(R.id.txt_download_status);
            downloadLayout=(RelativeLayout)this.itemView.findViewById(R.id.rlout_download_progress);
            thumbnail=(ImageView)this.itemView.findViewById(R.id.img_video_thumb);
            viewLayout=(RelativeLayout)this.itemView.findViewById(R.id.rlout_view);
            likeLayout=(LinearLayout)this.itemView.findViewById(R.id.rlout_like);
            shareLayout=(LinearLayout)this.itemView.findViewById(R.id.lout_share1);
            progressView=(GeometricProgressView)this.itemView.findViewById(R.id.progress_bar);

        }

        public void setClickListener(final int position, final OnVideoItemClickListener listener) {

            // A tap on the row itself, rather than on the like or share areas, reports only the
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(position);

                }
            });

        }

    }

    public interface OnVideoItemClickListener {
        void onItemClick(int position);
    }

}
