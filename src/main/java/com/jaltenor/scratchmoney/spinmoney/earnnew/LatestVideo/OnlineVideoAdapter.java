/*
 * Adapts a shared list of video groups to rows, each showing a group's title above five images.
 * The list is held by reference, so the owner refills it and then notifies the adapter;
 * getItemCount and onBindViewHolder always read the current contents. Each row binds the group at
 * its position, gathers five image addresses from fixed getters, and has Picasso load each one
 * into the matching slot of the holder's five-view array.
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
 * One row per video group of the category page: the group's title over its five images.
 * OnlineVideoFragment stores image 0 to 4 of a group in description, category, language, url and
 * subtitle, in that order.
 */
public class OnlineVideoAdapter extends RecyclerView.Adapter<OnlineVideoAdapter.GroupViewHolder> {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;
    private ArrayList<VideoModel> videoList;

    /**
     * titles, paths and ids come empty from the fragment, which never fills them; each row reads
     * its group from videoList.
     */
    public OnlineVideoAdapter(Context context, ArrayList<VideoModel> videoList, ArrayList<String> titles,
                              ArrayList<String> paths, ArrayList<String> ids) {
        this.context = context;
        // Kept by reference: the fragment refills videoList and then notifies this adapter.
        this.videoList = videoList;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; the parent still
        // supplies the layout params.
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_online, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        VideoModel group = videoList.get(position);
        holder.titleView.setText(group.getTitle());
        // The array order must match imageViews: index 0 goes to imgGroup1 and index 4 to
        // imgGroup5. Reordering these getters moves images between slots.
        String[] images = {group.getDescription(), group.getCategory(), group.getLanguage(),
                group.getUrl(), group.getSubtitle()};
        for (int i = 0; i < images.length; i++) {
            // Every bind loads all five images, so a recycled row gets the new group's images and
            // none of the old ones remain.
            Picasso.get().load(images[i]).into(holder.imageViews[i]);
        }
    }

    @Override
    public int getItemCount() {
        // Read on every layout pass, so a refill followed by a notify shows the new number of
        // rows.
        return videoList.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        /**
         * Fixed at five to match the five image getters read in onBindViewHolder; the constructor
         * fills slots 0 to 4.
         */
        ImageView[] imageViews = new ImageView[5];

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvGroupTitle);
            imageViews[0] = itemView.findViewById(R.id.imgGroup1);
            imageViews[1] = itemView.findViewById(R.id.imgGroup2);
            imageViews[2] = itemView.findViewById(R.id.imgGroup3);
            imageViews[3] = itemView.findViewById(R.id.imgGroup4);
            imageViews[4] = itemView.findViewById(R.id.imgGroup5);
        }
    }
}
