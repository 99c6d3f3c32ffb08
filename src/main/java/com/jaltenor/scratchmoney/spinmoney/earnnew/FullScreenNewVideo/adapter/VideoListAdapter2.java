/*
 * A RecyclerView adapter that turns a list of video items into rows showing a thumbnail, title and
 * view count, with a like toggle and a share button. The like state lives in DatabaseHelper, which
 * is read on every bind and updated on every toggle. Share downloads the video with okdownload
 * into a folder on external storage, records the download in the same database, reports the
 * download to the server through Retrofit, and then opens a share chooser with a FileProvider URI
 * for the saved file. Row taps go through bind to the ItemClickListener with the position and
 * whether that position is even.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.VideoConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiConstants;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.ApiService;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.api.RetrofitClient;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.data.DatabaseHelper;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.FavoriteVideo;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.VideoListResponse;

import retrofit2.Response;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bohush.geometricprogressview.GeometricProgressView;

/**
 * Keeps a reference to the caller's list rather than a copy, so the caller's changes to that list
 * appear here once the adapter is notified.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<VideoListResponse.VideoItem> videoItems;
    /**
     * Backs both the liked flags and the downloaded-video records; liked state is queried per bind
     * rather than cached in the adapter.
     */
    private DatabaseHelper favouriteStore;
    /**
     * Built once in the constructor and shared by every thumbnail load.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private ItemClickListener listener;
    private ArrayList<FavoriteVideo> favouriteVideos;

    /**
     * All holder creation goes through buildViewHolder, so the layout choice lives in one place.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.buildViewHolder(parent, viewType);
    }

    /**
     * The database helper and image options must exist before any bind, which is why they are
     * created here rather than lazily.
     */
    public VideoListAdapter2(Context context, List<VideoListResponse.VideoItem> list, ItemClickListener itemClickListener) {
        this.context = context;
        this.listener = itemClickListener;
        videoItems = list;
        favouriteStore = new DatabaseHelper(context);
        favouriteVideos = favouriteStore.getLikedVideos();
        // Caches thumbnails in memory and on disk and shows a dark card colour while an image is
        // still loading.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.color.cardview_dark_background).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * viewType 1 inflates the native ad layout; any other value inflates the video row, which fits
     * the declared return type because VideoViewHolder extends NativeAdViewHolder.
     */
    public NativeAdViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false));
        }
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on buildViewHolder having produced a VideoViewHolder, which holds for
        // every viewType except 1.
        VideoViewHolder holder1 = (VideoViewHolder) holder;
        // Positions beyond the list are left unbound, so the row keeps whatever content its
        // recycled holder last showed.
        if (position < videoItems.size()) {
            // The icon is set on both branches because a recycled holder still carries the
            // previous row's icon.
            if (favouriteStore.isLiked(String.valueOf(videoItems.get(position).getId()))) {
                holder1.likeImage.setImageResource(R.drawable.ic_icon_favouritess);

            } else {
                holder1.likeImage.setImageResource(R.drawable.ic_icon_unfavouritee);
            }
            // With a null thumbnail no load starts and the ImageView is left as it was.
            if (videoItems.get(position).getThumbnail() != null) {
                // The URL is trimmed so stray whitespace from the server does not break the
                // request; the listener below shows the spinner only while a load is in flight.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(videoItems.get(position).getThumbnail().trim(), holder1.thumbnailView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder1.progressView.setVisibility(View.VISIBLE);
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        holder1.progressView.setVisibility(View.GONE);
                        super.onLoadingComplete(imageUri, view, bitmap);
                        // The bitmap is also set directly, after the default handling, so the view
                        // shows the decoded image.
                        holder1.thumbnailView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // Failure and cancellation must hide the spinner too, or it would stay
                        // visible on the row.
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
            // Both fonts are read from the app's assets each time a row is bound.
            Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
            Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
            holder1.titleView.setTypeface(mediumFont);
            holder1.viewCountView.setTypeface(regularFont);

            // Attaches the row click that reports this position to the listener.
            holder1.bind(position, listener, holder1);
            holder1.viewCountView.setText(videoItems.get(position).getViewCount());
            holder1.titleView.setText(videoItems.get(position).getTitle());
            // Reads the stored state at click time and flips both the icon and the database entry,
            // so repeated taps alternate between like and unlike. The id is turned into a String
            // because the helper is keyed by that form.
            holder1.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (favouriteStore.isLiked(String.valueOf(videoItems.get(position).getId()))) {
                        holder1.likeImage.setImageResource(R.drawable.ic_icon_unfavouritee);


                        favouriteStore.removeLikedVideo(String.valueOf(videoItems.get(position).getId()));
                    } else {
                        holder1.likeImage.setImageResource(R.drawable.ic_icon_favouritess);


                        // Stores the URL, thumbnail, title and view count with the id, so a
                        // favourites list can be shown from the database alone.
                        favouriteStore.insertLikedVideo(
                                String.valueOf(videoItems.get(position).getId()),
                                videoItems.get(position).getVideoUrl(),
                                videoItems.get(position).getThumbnail(),
                                videoItems.get(position).getTitle(),
                                videoItems.get(position).getViewCount());
                    }
                }
            });
            // One dialog per bind, shared by that row's share clicks. It is not cancelable, so it
            // stays up from taskStart until taskEnd closes it.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading video");
            holder1.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download goes into folderName under the external storage root.
                    String absolutePath = String.valueOf(Environment.getExternalStorageDirectory());
                    String folderName = VideoConstants.folderName;
                    // For id 42 the file is saved as 42VID.mp4. Progress callbacks are throttled
                    // to at most one every 16 ms, and setPassIfAlreadyCompleted(false) makes an
                    // already complete file download again instead of being skipped.
                    new com.liulishuo.okdownload.DownloadTask.Builder(videoItems.get(position).getVideoUrl(), new File(absolutePath + "/" + folderName)).setFilename(videoItems.get(position).getId() + "VID.mp4").setMinIntervalMillisCallbackProcess(16).setPassIfAlreadyCompleted(false).build().enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
                        @Override
                        public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
                            progressDialog.show();
                        }

                        // The listener interface requires these callbacks; connection, block and
                        // progress events are ignored, so the dialog shows no progress figure.
                        @Override
                        public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> headers) {
                        }

                        @Override
                        public void progress(com.liulishuo.okdownload.DownloadTask task, long offset, com.liulishuo.okdownload.SpeedCalculator speed) {
                        }

                        @Override
                        public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo block, com.liulishuo.okdownload.SpeedCalculator speed) {
                        }

                        @Override
                        public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long offset, com.liulishuo.okdownload.SpeedCalculator speed) {
                        }

                        @Override
                        public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> headers) {
                        }

                        @Override
                        public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean resumed, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                        }

                        @Override
                        public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception exception, com.liulishuo.okdownload.SpeedCalculator speed) {
                            // The dialog is closed first so that it goes away whatever the end
                            // cause.
                            progressDialog.cancel();
                            // Any cause other than COMPLETED, such as an error or a cancel, shows
                            // a failure toast and skips recording, counting and sharing.
                            if (cause != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                                Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Records the finished download with its URL, thumbnail and title, but
                            // not the view count.
                            favouriteStore.insertDownloadedVideo(String.valueOf(videoItems.get(position).getId()), videoItems.get(position).getVideoUrl(), videoItems.get(position).getThumbnail(), videoItems.get(position).getTitle());
                            // Tells the server about the download. Both callbacks are empty, so
                            // the result is ignored and sharing goes ahead whether or not the call
                            // succeeds.
                            RetrofitClient.getRetrofit().create(ApiService.class).downloadVideoCount(ApiConstants.secretKey, videoItems.get(position).getId()).enqueue(new retrofit2.Callback<Object>() {
                                @Override
                                public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {

                                }

                                @Override
                                public void onFailure(retrofit2.Call<Object> call, Throwable throwable) {

                                }
                            });
                            // Rebuilds the same directory and id-based file name that the download
                            // used, so the URI points at the file just written.
                            String absolutePath = String.valueOf(Environment.getExternalStorageDirectory());
                            String folderName = VideoConstants.folderName;
                            int id = videoItems.get(position).getId();
                            // A content URI from FileProvider lets the receiving app read the
                            // file. The authority has to match a provider declared in the
                            // manifest, or getUriForFile throws.
                            Uri uriForFile = FileProvider.getUriForFile(context, "com.Awesomeinfotech.Fullscreenvideostatus.external_files", new File(absolutePath + "/" + folderName + "/" + id + "VID.mp4"));
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            // The share text is the Play Store listing URL for this app, built
                            // from its package name.
                            StringBuilder sb = new StringBuilder();
                            sb.append("https://play.google.com/store/apps/details?id=");
                            sb.append(context.getPackageName());
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                            // Wrapping the intent in a chooser makes the user pick a target app
                            // each time.
                            context.startActivity(Intent.createChooser(intent, "Share via"));
                            Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * The count is exactly the list size; no extra positions are added for ads.
     */
    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    /**
     * Base holder that finds the native ad views by id; VideoViewHolder extends it to reuse these
     * lookups and bind.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        MediaView mediaView;
        TextView adTitleView;
        TextView adBodyView;
        TextView adSocialContextView;
        TextView sponsoredLabelView;
        Button callToActionButton;
        AdIconView adIconView;
        LinearLayout adChoicesContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            mediaView = itemView.findViewById(R.id.native_ad_media);
            adTitleView = itemView.findViewById(R.id.native_ad_title);
            adBodyView = itemView.findViewById(R.id.native_ad_body);
            adSocialContextView = itemView.findViewById(R.id.native_ad_social_context);
            sponsoredLabelView = itemView.findViewById(R.id.native_ad_sponsored_label);
            callToActionButton = itemView.findViewById(R.id.native_ad_call_to_action);
            adIconView = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        }

        /**
         * The click reports whether the position is even: position 4 gives true and position 7
         * gives false. The position used is the one captured at bind time, not one looked up at
         * click time.
         */
        public void bind(int position, ItemClickListener listener, VideoViewHolder holder) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position % 2 == 0) {
                        listener.onItemClick(position, true);
                    } else {
                        listener.onItemClick(position, false);
                    }
                }
            });
        }
    }

    /**
     * Declared as a subclass so buildViewHolder can return either holder type through one return
     * type, and so it inherits bind.
     */
    public class VideoViewHolder extends NativeAdViewHolder {
        ImageView thumbnailView;
        TextView viewCountView;
        TextView titleView;
        ImageView likeImage;
        LinearLayout likeLayout;
        LinearLayout shareLayout;
        ProgressBar downloadProgressBar;
        ImageView iconImage;
        TextView downloadStatusView;
        RelativeLayout downloadLayout;
        GeometricProgressView progressView;


        /**
         * super first runs the ad view lookups on the video layout; findViewById returns null for
         * any ids that layout lacks.
         */
        public VideoViewHolder(View view) {
            super(view);

            likeImage = view.findViewById(R.id.img_like_video);
            titleView = view.findViewById(R.id.text_titale);
            iconImage = view.findViewById(R.id.icon);
            viewCountView = view.findViewById(R.id.txt_view_video);
            progressView = view.findViewById(R.id.progress_bar);
            downloadProgressBar = view.findViewById(R.id.download_progressbar);
            downloadStatusView = view.findViewById(R.id.txt_download_status);
            downloadLayout = view.findViewById(R.id.rlout_download_progress);
            thumbnailView = view.findViewById(R.id.img_video_thumb);
            likeLayout = view.findViewById(R.id.rlout_like);
            // downloadProgressBar, downloadStatusView, downloadLayout and iconImage are looked up
            // here, but the bind code in this adapter does not change them.
            shareLayout = view.findViewById(R.id.lout_share1);
        }

    }

    /**
     * isEven is true when the clicked position is divisible by 2, as computed in bind.
     */
    public interface ItemClickListener {
        void onItemClick(int position, boolean isEven);
    }
}
