/*
 * Lists WatchedVideo entries as small rows, each a Glide-loaded thumbnail and a title, and reports
 * taps to SmallVideoClickListener by position. One layout serves every row, so creation ignores
 * the view type and binding casts to SmallVideoViewHolder.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.WatchedVideo;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

/**
 * Uses the raw Adapter type, so onBindViewHolder receives the base ViewHolder and must cast it.
 */
public class WatchedVideoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and may be null, which getItemCount reports as zero rows.
     */
    private ArrayList<WatchedVideo> videos;
    private Context context;
    private SmallVideoClickListener listener;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    public WatchedVideoAdapter(Context context, ArrayList<WatchedVideo> videos, SmallVideoClickListener listener){
        this.context=context;
        this.listener=listener;
        this.videos=videos;
        imageOptions=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder only ever builds SmallVideoViewHolder.
        bindSmallVideo((SmallVideoViewHolder) viewHolder, position);
    }

    /**
     * viewType is ignored, and every row uses item_small_video.
     */
    public SmallVideoViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small_video, parent, false);
        return new SmallVideoViewHolder(view);
    }

    /**
     * Attaches the click handler, then loads the thumbnail and sets the title. Glide's into()
     * clears any earlier request on that ImageView, so a recycled row does not receive the
     * previous row's image.
     */
    public void bindSmallVideo(SmallVideoViewHolder holder, int position){
        holder.bind(position, listener);
        // Glide.with(context) ties the request to that context's lifecycle.
        com.bumptech.glide.Glide.with(context).load(videos.get(position).getThumbnail()).into(holder.thumbnail);

        holder.titleText.setText(videos.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return videos != null ? videos.size() : 0;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class SmallVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;

        public SmallVideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageview);
            titleText = itemView.findViewById(R.id.txt_title);
        }

        /**
         * Every row reports its bound position and isTrending true.
         */
        public void bind(final int position, final SmallVideoClickListener listener) {
            // Replaces the previous listener on rebind, so a recycled row reports only its newest
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, true);
                }
            });
        }
    }

    /**
     * Implemented by the owner; position indexes videos as they were when the row was bound.
     */
    public interface SmallVideoClickListener {
        void onItemClick(int position, boolean isTrending);
    }
}
