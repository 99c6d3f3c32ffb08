/*
 * Binds VideoItem rows into a RecyclerView; each row shows a thumbnail, title and view count, a
 * like toggle and a share button. Likes live in DatabaseHelper and are read back on every bind and
 * every click, so the icon follows the store rather than the list. Tapping share downloads the
 * video to external storage with OkDownload behind a blocking ProgressDialog. A completed download
 * is recorded in the store, reported to the server through Retrofit and handed to the system share
 * sheet through a FileProvider URI. Row taps reach ItemClickListener with the row's position.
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
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.TrendingVideoResponse.VideoItem;

import retrofit2.Response;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bohush.geometricprogressview.GeometricProgressView;

/**
 * Adapter for the video list. View type 1 gets the native ad layout and any other type gets the
 * video row. Like state is read from the local DatabaseHelper store.
 */
public class TrendingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and every handler read it directly, so callers
     * that change it must notify the adapter.
     */
    private List<VideoItem> items;
    private Context context;
    /**
     * Receives row taps, wired to each holder in NativeAdViewHolder.bind.
     */
    private ItemClickListener listener;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    /**
     * Opened once per adapter; the like toggle and completed downloads both write through it.
     */
    private DatabaseHelper favoriteStore;
    private ArrayList<FavoriteVideo> favoriteVideos;

    /**
     * The database read and image options are set up once here, not on every bind.
     */
    public TrendingVideoAdapter(Context context, List<VideoItem> items, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        favoriteStore = new DatabaseHelper(context);
        // This snapshot of liked videos is not consulted when binding. Icons come from
        // favoriteStore.isLiked at bind and click time.
        favoriteVideos = favoriteStore.getLikedVideos();
        // Shared by every thumbnail load: cached in memory and on disk, decoded as ARGB_8888, with
        // the card background colour shown while loading.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.color.cardview_dark_background)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    /**
     * Returns the common base type so that one factory can build both the ad holder and the video
     * holder.
     */
    public NativeAdViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) { // Native ad view type
            // Both layouts are inflated with attachToRoot false, because RecyclerView attaches the
            // row view itself.
            View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            return new NativeAdViewHolder(nativeAdView);
        } else { // Video item view type
            View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
            return new VideoViewHolder(videoView);
        }
    }

    /**
     * On every bind, in order: like icon from the store, row click, thumbnail load, texts, like
     * toggle, then a fresh dialog and share handler. Each of these replaces what a recycled holder
     * still carried.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bound holder must be a VideoViewHolder. A holder built for view type 1 would fail
        // this cast with ClassCastException.
        final VideoViewHolder holder2 = (VideoViewHolder) holder;
        // Positions at or beyond the list size are left unbound.
        if (position < items.size()) {
            // Recycled holders keep the previous row's icon, so the like icon is reset on every
            // bind from the stored state.
            if(favoriteStore.isLiked(String.valueOf(items.get(position).getId()))){
                holder2.likeImage.setImageResource(R.drawable.ic_favrouit);
            }
            else {
                holder2.likeImage.setImageResource(R.drawable.ic_icon_unfavouritee);
            }
            // The click listener is reattached on each bind. The position is forwarded, as
            // shown in bind.
            holder2.bind(position, listener,holder2);
            // Rows with a null thumbnail skip the load. The progress view is set VISIBLE when
            // loading starts and GONE when it completes.
            if (items.get(position).getThumbnail() != null) com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(items.get(position).getThumbnail(), holder2.thumbnailImage, this.imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String str, View view) {
                    super.onLoadingStarted(str, view);
                    // Made VISIBLE here because a recycled holder may have hidden it when an
                    // earlier load finished.
                    holder2.progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                    super.onLoadingComplete(str, view, bitmap);
                    holder2.progressView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String str, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    // Failure and cancellation also hide the spinner, so it does not stay up after
                    // a load stops without completing.
                    holder2.progressView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String str, View view) {
                    holder2.progressView.setVisibility(View.GONE);
                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                // Progress is not shown; only the start and end callbacks change the view.
                @Override
                public void onProgressUpdate(String str, View view, int current, int total) {
                }
            });
            // Set on every bind because recycled holders still show the previous row's values.
            holder2.viewCountText.setText(items.get(position).getViewCount());
            holder2.titleText.setText(items.get(position).getTitle());
            // The liked state is checked again at click time, not taken from bind time. Each tap
            // therefore flips whatever is stored, and the icon is updated before the store.
            holder2.likeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The id is stored as a String, so the same conversion must be used for
                    // isLiked, insert and remove.
                    if(favoriteStore.isLiked(String.valueOf(items.get(position).getId()))){
                        holder2.likeImage.setImageResource(R.drawable.ic_icon_unfavouritee);
                        favoriteStore.removeLikedVideo(String.valueOf(items.get(position).getId()));
                    }
                    else {
                        holder2.likeImage.setImageResource(R.drawable.ic_favrouit);
                        // A like stores the url, thumbnail, title and view count next to the id,
                        // not just the id.
                        favoriteStore.insertLikedVideo(String.valueOf(items.get(position).getId()),
                                items.get(position).getVideoUrl(),items.get(position).getThumbnail(),
                                items.get(position).getTitle(),items.get(position).getViewCount());
                    }

                }
            });
            // One dialog is created per bind and captured by the download callbacks. It is not
            // cancelable, so it stays up until the end callback cancels it.
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading video");

            // Downloads the video, then records it, reports it and opens the share sheet
            holder2.shareLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Files are saved as <external storage>/<folderName>/<id>VID.mp4. For example,
                    // id 42 gives .../<folderName>/42VID.mp4. This path is built again at 199, and
                    // the two must stay identical.
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    final String folderName = VideoConstants.folderName;
                    // OkDownload writes into root/folderName under the id-based filename, and
                    // progress callbacks come at most every 16 ms. With pass-if-completed off, a
                    // file finished earlier is downloaded again instead of ending at once as
                    // completed. enqueue returns immediately; the listener runs later, on the main
                    // thread by default, which the dialog and Toast calls need.
                    new com.liulishuo.okdownload.DownloadTask.Builder(items.get(position).getVideoUrl(), new File(root + "/" + folderName))
                            .setFilename(items.get(position).getId() + "VID.mp4")
                            .setMinIntervalMillisCallbackProcess(16)
                            .setPassIfAlreadyCompleted(false)
                            .build()
                            .enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
                                // Shows the blocking dialog when the task begins.
                                @Override
                                public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
                                    progressDialog.show();
                                }

                                // Progress, block and connection events are ignored; the dialog
                                // shows a fixed message with no percentage.
                                @Override
                                public void progress(com.liulishuo.okdownload.DownloadTask task, long offset, com.liulishuo.okdownload.SpeedCalculator speed) {
                                }

                                @Override
                                public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long offset, com.liulishuo.okdownload.SpeedCalculator speed) {

                                }

                                @Override
                                public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> map) {

                                }

                                @Override
                                public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> map) {

                                }

                                @Override
                                public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo block,
                                        com.liulishuo.okdownload.SpeedCalculator speed) {

                                }

                                @Override
                                public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint,
                                        com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                                }

                                // The dialog is cancelled first. Only a completed download is
                                // then recorded as downloaded, the count reported and the share
                                // sheet opened; any other cause says the download failed.
                                @Override
                                public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception exc, com.liulishuo.okdownload.SpeedCalculator speed) {
                                    progressDialog.cancel();
                                    if (cause != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                                        Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Recorded under the same string id as likes, with url,
                                    // thumbnail and title but no view count.
                                    favoriteStore.insertDownloadedVideo(String.valueOf(items.get(position).getId()),
                                            items.get(position).getVideoUrl(),items.get(position).getThumbnail(),
                                            items.get(position).getTitle());
                                    // The count request is not awaited, and its response and
                                    // failure are both ignored. Sharing proceeds without waiting
                                    // for it.
                                    RetrofitClient.getRetrofit().create(ApiService.class)
                                            .downloadVideoCount(ApiConstants.secretKey,items.get(position).getId()).enqueue(new retrofit2.Callback<Object>() {
                                                @Override
                                                public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {

                                                }

                                                @Override
                                                public void onFailure(retrofit2.Call<Object> call, Throwable t) {

                                                }
                                            });
                                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                                    final String folderName = VideoConstants.folderName;
                                    // The authority string must match a FileProvider declared in
                                    // the manifest. The file must also sit under a path that
                                    // provider exposes, or getUriForFile throws
                                    // IllegalArgumentException.
                                    Uri uri= FileProvider.getUriForFile(context,"com.sampleapps.Fullscreenvideostatus.external_files", new File(root + "/" + folderName+"/"+items.get(position).getId()+"VID.mp4"));
                                    Intent intent=new Intent(Intent.ACTION_SEND);
                                    intent.setType("video/*");
                                    intent.putExtra(Intent.EXTRA_STREAM,uri);
                                    // The shared text is the store listing built from this app's
                                    // package name.
                                    intent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+context.getPackageName());
                                    // createChooser always shows the picker rather than a saved
                                    // default app. The context is started from without
                                    // FLAG_ACTIVITY_NEW_TASK, so it is expected to be an Activity.
                                    context.startActivity(Intent.createChooser(intent,"Share via"));
                                    // Shown once the share sheet is launched, not when sharing
                                    // finishes.
                                    Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Assumes items is non-null.
        return items.size();
    }

    /**
     * Extends NativeAdViewHolder, so the ad view lookups also run on the video layout.
     * findViewById returns null for ids that layout lacks.
     */
    private class VideoViewHolder extends NativeAdViewHolder {
        ImageView thumbnailIcon;
        TextView viewCountText;
        TextView titleText;
        TextView downloadStatusText;
        ProgressBar downloadProgressBar;
        RelativeLayout downloadProgressLayout;
        ImageView thumbnailImage;
        LinearLayout shareLayout;
        ImageView likeImage;
/**
 * Spinner toggled by the thumbnail loader's callbacks in onBindViewHolder.
 */
GeometricProgressView progressView;
        public VideoViewHolder(View view) {
            // super runs the ad lookups first; the video fields below are then read from
            // item_video_list's ids.
            super(view);
            thumbnailIcon = view.findViewById(R.id.icon);
            titleText = view.findViewById(R.id.text_titale);
            // likeImage and shareLayout get their click handlers at bind time, not here.
            likeImage=view.findViewById(R.id.img_like_video);
            viewCountText = view.findViewById(R.id.txt_view_video);
            downloadProgressBar = view.findViewById(R.id.download_progressbar);
            downloadStatusText = view.findViewById(R.id.txt_download_status);
            downloadProgressLayout = view.findViewById(R.id.rlout_download_progress);
            thumbnailImage = view.findViewById(R.id.img_video_thumb);
            shareLayout = view.findViewById(R.id.lout_share1);
            progressView = (GeometricProgressView) view.findViewById(R.id.progress_bar);
        }
    }


    /**
     * Static, so it holds no reference to the adapter. Its fields are filled only when the
     * inflated layout contains the matching ids.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        MediaView mediaView;
        TextView adTitle;
        TextView adBody;
        TextView adSocialContext;
        TextView adSponsoredLabel;
        Button callToActionButton;
        AdIconView adIcon;
        LinearLayout adChoicesContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);

            mediaView = itemView.findViewById(R.id.native_ad_media);
            adTitle = itemView.findViewById(R.id.native_ad_title);
            adBody = itemView.findViewById(R.id.native_ad_body);
            adSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            adSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            callToActionButton = itemView.findViewById(R.id.native_ad_call_to_action);
            adIcon = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        }

        /**
         * Every row reports its bound position and isTrending true. The holder argument is
         * not used.
         */
        public void bind(final int position, final ItemClickListener listener, final VideoViewHolder holder) {
            // setOnClickListener replaces the previous listener, so a recycled holder reports only
            // its latest position. That position is the one given at bind, not looked up at click
            // time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, true);
                }
            });
        }
    }

    /**
     * Implemented by the owner; position indexes the adapter's items as bound.
     */
    public interface ItemClickListener {
        void onItemClick(int position, boolean isTrending);
    }
}
