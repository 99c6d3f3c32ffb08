/*
 * Binds a list of VideoModel objects to RecyclerView rows. A null entry gets a progress row, and
 * any other entry gets a video row with a thumbnail and play, delete and share buttons. The
 * adapter never changes the list it is given: the owner changes that list and calls
 * notifyDataSetChanged. Play and delete taps go to the ItemActionListener with the position
 * captured at bind time. Share is handled here and only goes ahead when the video file exists on
 * the device.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoFileUtils;
import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    private ArrayList<VideoModel> videos;
    private Context context;
    private ItemActionListener listener;

    /**
     * Taps are reported by position into the caller's list, so the caller must refresh the adapter
     * after removing an item to keep positions in sync.
     */
    public interface ItemActionListener {
        void onItemClicked(int position);

        void onDeleteClicked(int position, ImageView handle);
    }

    public VideoAdapter(Context context, ArrayList<VideoModel> arrayList) {
        this.context = context;
        videos = arrayList;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        listener = itemActionListener;
    }

    /**
     * Only video rows (type 1) get views and listeners; progress rows are left as inflated.
     */
    public void bindVideo(BaseViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            final VideoModel modelVideo = videos.get(position);
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // Picasso loads the thumbnail string as an image source asynchronously into the reused
            // ImageView.
            Picasso.get().load(modelVideo.getThumbImage()).into(videoHolder.thumbImage);
            videoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is captured when the row is bound, so it goes stale after a
                        // removal until the adapter is refreshed and the row is bound again.
                        listener.onItemClicked(position);
                    }
                }
            });

            videoHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClicked(position, videoHolder.deleteButton);
                    }
                }
            });

            videoHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("modelVideo1...................." + modelVideo.toString());
                    System.out.println("modelVideo1...................." + modelVideo.getVideoId());
                    System.out.println("modelVideo1...................." + modelVideo.getVideoPath());

                    // Uses only the last path segment, for example "/videos/clip.mp4" gives
                    // "clip.mp4", to find the local copy.
                    String fileName = modelVideo.getVideoPath().substring(modelVideo.getVideoPath().lastIndexOf('/') + 1);

                    File file = VideoFileUtils.getVideoFile(fileName);
                    if (file != null && file.exists()) {
                        // Sharing is skipped with no message when the file is missing; the context
                        // must be an Activity, or the cast fails.
                        VideoFileUtils.shareVideo((Activity) context, 6, fileName);
                    }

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
        // A null entry marks a loading slot, so it gets type 0 (progress row) and every real model
        // gets type 1.
        return (videos.get(position) != null) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int position) {
        bindVideo((BaseViewHolder) baseViewHolder, position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the loading row shown for null entries.
     */
    public class ProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    public class VideoViewHolder extends BaseViewHolder {
        ImageView thumbImage;
        ImageView deleteButton;
        ImageView shareButton;
        LinearLayout itemLayout;
        /**
         * Height and width are worked out once per holder from the screen size, not from the
         * parent view.
         */
        private final int itemHeight;
        private int itemWidth;

        public VideoViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.imgThumbVideo);
            shareButton = (ImageView) view.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = (ImageView) view.findViewById(R.id.imgDeleteVideo);
            itemLayout = (LinearLayout) view.findViewById(R.id.layoutItemClicked);
            // The row takes the full screen width, and its height is a quarter of the screen
            // height less twice the padding.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int padding = context.getResources().getDimensionPixelSize(R.dimen.inline_padding);
            itemWidth = screenWidth;
            itemHeight = (screenHeight - (2 * padding)) / 4;

            System.out.println("mHeight..................................." + itemHeight + ":....." + itemWidth);

            // With a 1080x1920 screen and padding 16, itemHeight is (1920-32)/4 = 472,
            // availableSpace is 472-1080 = -608, -608/3 is -202 by integer division, and the row
            // height is 472+202 = 674. So on a tall narrow screen the row grows taller than a
            // quarter of the screen.
            int availableSpace = itemHeight - itemWidth;
            int heightFactor = 3;
            int sizeWithHeightFactor = itemHeight - (availableSpace / heightFactor);
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            params.height = sizeWithHeightFactor;
            params.width = itemWidth;
            itemLayout.setLayoutParams(params);
        }
    }

    /**
     * Any view type other than 0 or 1 returns null; getItemViewType only ever produces those two.
     */
    public BaseViewHolder createRowHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_progress, parent, false));
            case 1:
                return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_downloading, parent, false));
        }
        return null;
    }
}
