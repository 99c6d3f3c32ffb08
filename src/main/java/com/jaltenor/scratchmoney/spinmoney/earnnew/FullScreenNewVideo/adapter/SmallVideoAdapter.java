/*
 * Shows downloaded videos as small tiles, each with a title and a thumbnail that Universal Image
 * Loader fetches from the video's image URL. A tap on a tile reports its position to the
 * OnSmallVideoClickListener, with the flag always set to true.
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

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.DownloadedVideo;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;

public class SmallVideoAdapter extends RecyclerView.Adapter<SmallVideoAdapter.SmallVideoViewHolder> {

    private ArrayList<DownloadedVideo> videos;
    private Context context;
    private OnSmallVideoClickListener listener;

    /**
     * Shared by every bind: images are kept in both the memory and disk caches, a dark card colour
     * fills the view while loading, and bitmaps decode as ARGB_8888, which is four bytes per
     * pixel.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheInMemory(true)

            .showImageOnLoading(R.color.cardview_dark_background)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();


    public SmallVideoAdapter(Context context, ArrayList<DownloadedVideo> videos,final OnSmallVideoClickListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SmallVideoViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


       return new SmallVideoViewHolder(LayoutInflater.
               from(parent.getContext()).inflate(R.layout.item_small_video,parent,false));
    }

    @Override
    public void onBindViewHolder(final SmallVideoViewHolder holder, final int position) {

        holder.titleView.setText(videos.get(position).getTitle());

        // The loading listener only defers to the base class and the progress listener is empty,
        // so neither changes what the tile shows. The loader puts the image into holder.thumbnail
        // itself.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(videos.get(position).getImageUrl(), holder.thumbnail, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }

        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });

        // The listener is rebound on every bind, so a recycled holder reports the position of the
        // item it now shows, not the one it was created for.
        holder.setClickListener(position, listener);

    }

    @Override
    public int getItemCount() {
        // The row count follows videos and is read on each layout, so changes to that list appear
        // only after a notify call.
        return videos.size();
    }


    public class SmallVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;

        public SmallVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail=(ImageView)itemView.findViewById(R.id.imageview);
            titleView=(TextView)itemView.findViewById(R.id.txt_title);
        }
        public void setClickListener(final int position, final OnSmallVideoClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The second argument is fixed at true for every tap from this adapter.
                    listener.onItemClick(position,true);

                }
            });

        }
    }

    public interface OnSmallVideoClickListener {

        void onItemClick(int position,boolean status);

    }
}
