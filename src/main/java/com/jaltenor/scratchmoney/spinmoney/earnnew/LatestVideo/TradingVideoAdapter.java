/*
 * Shows videos as full-width thumbnail tiles in a single column, and shows a spinner row for any
 * null list entry. getItemViewType returns 1 or 0 depending on whether the entry is null, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder fills only video rows: it
 * loads the thumbnail through Picasso and starts VideoPlayer with the tapped VideoModel. The
 * caller's list is kept by reference, so changes to it appear after the adapter is notified.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

public class TradingVideoAdapter extends RecyclerView.Adapter<TradingVideoAdapter.BaseViewHolder> {

    private Context context;

    /**
     * Null entries are allowed and are drawn as the loading row.
     */
    private ArrayList<VideoModel> videos;

    public TradingVideoAdapter(Context context, ArrayList<VideoModel> videos){
        this.context = context;
        this.videos = videos;
    }

    /**
     * viewType is only ever 0 or 1, because it comes from getItemViewType.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                return  new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_progress,parent,false));
            case 1:
                return  new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_trading,parent,false));
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only video rows are bound. The cast relies on type 1 always being created as a
        // VideoViewHolder.
        if(holder.getItemViewType() == 1){
            final  VideoModel video = videos.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            Picasso.get().load(video.getThumbImage()).into(videoViewHolder.thumbnail);

            // Replaced on every bind so that a recycled holder opens the video now at its
            // position.
            videoViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("layoutItemClicked..............................."+video.getVideoId());
                    Intent i = new Intent(context, VideoPlayer.class);
                    // The intent carries the full VideoModel, not only its id, under video_id.
                    i.putExtra("video_id", video);
                    context.startActivity(i);
                }
            });

        }
    }

    // 1 for a video row, 0 for the loading row shown for a null entry
    @Override
    public int getItemViewType(int position) {
        return videos.get(position) != null ? 1 : 0;
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Full-width tile. Unlike the grid adapters it has no title view, only the thumbnail and the
     * tap area.
     */
    public class VideoViewHolder extends BaseViewHolder{

        ImageView thumbnail ;
        LinearLayout clickArea;
        private final int itemWidth;
        private final int itemHeight;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            clickArea = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);
            int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
            // Padding is subtracted from the height only; the width below uses the raw screen
            // width.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.inline_padding)*2;

            // Full screen width; the height is pulled a third of the way toward the width
            itemWidth = deviceWidth;
            itemHeight = (deviceHeight - padding)/2;
            System.out.println("mHeight..................................."+itemHeight+":....."+itemWidth);
            // When the width exceeds the raw height the difference is negative, and Java's
            // division truncates toward zero. Example: width 1080 and height 944 give 944 - (-136
            // / 3) = 944 + 45 = 989, so the tile grows toward the width.
            int mHeight = itemHeight-((itemHeight-itemWidth)/3);
            ViewGroup.LayoutParams lParams = clickArea.getLayoutParams();
            lParams.height = mHeight;
            lParams.width = itemWidth;
            clickArea.setLayoutParams(lParams);
        }
    }

    /**
     * Holder for the loading row at a null entry; it is never bound.
     */
    public class ProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

}
