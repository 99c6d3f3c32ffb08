/*
 * Shows videos as a two-column grid of thumbnail tiles with a caption, and shows a spinner row for
 * any null list entry. getItemViewType returns 1 or 0 depending on whether the entry is null, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder fills only video rows: it
 * loads the thumbnail through Picasso, builds the caption from the video's path, and opens
 * VideoPlayer on a tap. The list passed in is kept as given, so the caller's later changes show
 * once the adapter is notified.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

public class LatestVideoNewAdapter extends RecyclerView.Adapter<LatestVideoNewAdapter.BaseViewHolder> {

    private Context context;

    /**
     * Entries may be null, and a null entry is drawn as the loading row.
     */
    private ArrayList<VideoModel> videos;

    public LatestVideoNewAdapter(Context context, ArrayList<VideoModel> videos){
        this.context = context;
        this.videos = videos;
    }

    /**
     * Only 0 and 1 arrive here, because getItemViewType produces nothing else.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){

            case 0:
                return  new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_progress,parent,false));
            case 1:
                return  new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_letest_new,parent,false));
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Loading rows are left unbound. The cast is valid only because type 1 is always created
        // as a VideoViewHolder.
        if(holder.getItemViewType() == 1){
            final  VideoModel video = videos.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            Picasso.get().load(video.getThumbImage()).into(videoViewHolder.thumbnail);

             // The title is the file name of the video path, underscores shown as spaces
             try {
                 // If the path has no slash, lastIndexOf gives -1, so substring starts at 0 and
                 // keeps the whole path. The extension is kept, so "clips/funny_cat.mp4" gives the
                 // title "funny cat.mp4".
                 String fileName = video.getVideoPath().substring(video.getVideoPath().lastIndexOf('/') + 1);
                 String title = fileName.replace("_"," ");

                 videoViewHolder.titleView.setText(""+title);
                 videoViewHolder.titleView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
             }catch (Exception ex){
                 videoViewHolder.titleView.setVisibility(View.GONE);
             }


            // Set on each bind so that a recycled holder opens the video currently at its
            // position.
            videoViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, VideoPlayer.class);
                    // The whole VideoModel travels in the intent under the key video_id.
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
     * Captioned tile. Its size is computed once from the screen in the constructor, using the
     * adapter's context.
     */
    public class VideoViewHolder extends BaseViewHolder{

        ImageView thumbnail ;
        TextView titleView;
        LinearLayout clickArea;
        private final int itemWidth;
        private final int itemHeight;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            clickArea = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);
            int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
            int padding = context.getResources().getDimensionPixelSize(R.dimen.inline_padding)*2;

            // Two columns; the height is pulled a third of the way toward the width
            itemWidth = (deviceWidth - padding) / 2;
            itemHeight = (deviceHeight - padding)/2;
            System.out.println("mHeight..................................."+itemHeight+":....."+itemWidth);
            // Example: a 1080 by 1920 screen with 32 px of total padding gives width 524 and raw
            // height 944, so mHeight = 944 - 420 / 3 = 804.
            int mHeight = itemHeight-((itemHeight-itemWidth)/3);
            ViewGroup.LayoutParams lParams = clickArea.getLayoutParams();
            lParams.height = mHeight;
            lParams.width = itemWidth;
            clickArea.setLayoutParams(lParams);
        }
    }

    /**
     * Holder for the row shown at a null entry; binding does nothing to it.
     */
    public class ProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

}
