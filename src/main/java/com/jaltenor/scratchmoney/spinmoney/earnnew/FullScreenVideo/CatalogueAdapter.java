/*
 * Binds catalog entries of any type that implements Item into grid cells inflated from
 * item_catalogue_video, and starts Display when a cell is tapped. The holder looks up the image
 * and name views once, and each bind reuses them for whichever entry now sits at that position.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

/**
 * Grid cells of a language catalog: thumbnail and name. A tap opens Display with the item's
 * "Image", "Video" and "Title". The list is the fragment's own, so its changes show after a redraw.
 */
public class CatalogueAdapter<T extends CatalogueAdapter.Item> extends RecyclerView.Adapter<CatalogueAdapter.VideoViewHolder> {

    /** What every catalog entry class (FullScreenVideo.network.*VideoItem) offers. */
    public interface Item {
        String getImage();

        String getVideo();

        String getName();
    }

    private ArrayList<T> videos;
    private Activity activity;

    public CatalogueAdapter(ArrayList<T> videos, Activity activity) {
        this.videos = videos;
        this.activity = activity;
    }

    // Redraws every cell after the list was reordered or emptied
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_catalogue_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Captured by the click listener; each bind sets a new listener, so a recycled cell never
        // opens the entry it showed before.
        final T video = videos.get(position);
        holder.name.setText(video.getName());
        // Both the name and the image are set on every bind, since a recycled cell still shows the
        // values of the entry it held before.
        ImageLoader.getInstance().displayImage(video.getImage(), holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Display.class);
                intent.putExtra("Image", video.getImage());
                intent.putExtra("Video", video.getVideo());
                intent.putExtra("Title", video.getName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so it follows whatever the fragment has put
        // into that list.
        return videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.catalogueImage);
            name = itemView.findViewById(R.id.catalogueName);
        }
    }
}
