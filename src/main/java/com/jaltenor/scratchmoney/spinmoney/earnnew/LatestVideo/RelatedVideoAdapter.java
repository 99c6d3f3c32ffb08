/*
 * Shows the related videos as rows, each with a Picasso-loaded thumbnail and a title. The caller
 * owns the list, changes it in place, and then calls refresh so every row is rebound. A tap on a
 * row hands the row's bound position to the one optional listener, which then looks the video up
 * in the same list.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.LatestVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.VideoModel;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

/**
 * The related videos under the player: thumbnail and title a row. A tap reports the row's
 * position to the listener.
 */
public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RelatedViewHolder> {

    /**
     * Receives the adapter position of the tapped row, which indexes the caller's own list.
     */
    public interface RelatedVideoListener {
        void onItemClicked(int position);
    }

    private Context context;
    private ArrayList<VideoModel> videos;
    /**
     * Can stay null. Taps are then ignored, because onClick checks it on every tap.
     */
    private RelatedVideoListener listener;

    public RelatedVideoAdapter(Context context, ArrayList<VideoModel> videos) {
        this.context = context;
        // Kept by reference: the caller fills and clears this list, then calls refresh.
        this.videos = videos;
    }

    public void setListener(RelatedVideoListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Rebinds every row, so click listeners capture the positions from the list as it is now.
        notifyDataSetChanged();
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelatedViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_related, parent, false));
    }

    @Override
    public void onBindViewHolder(RelatedViewHolder holder, final int position) {
        VideoModel video = videos.get(position);
        // Loaded on every bind, so a recycled row never keeps the previous video's thumbnail.
        Picasso.get().load(video.getThumbImage()).into(holder.thumbnail);
        holder.titleView.setText(video.getTitle());
        // A new listener replaces the old one on each bind, so the position it reports is the one
        // from the latest bind of this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, not bind time, so a listener set after binding
                // still receives taps.
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The caller's list decides the row count, so changes take effect once refresh is called.
        return videos.size();
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;

        public RelatedViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgRelatedThumb);
            titleView = itemView.findViewById(R.id.tvRelatedTitle);
        }
    }
}
