/*
 * Binds a row of category chips in a RecyclerView, each showing a title from titles with colours
 * and backgrounds looked up by the same position. Before any tap, row 0 is drawn with the selected
 * look (white text, selected background) and every other row with its normal look. A tap records
 * the tapped position, sets hasSelection, rebinds every row through notifyDataSetChanged and then
 * reports the position to the OnCategoryClickListener. From then on only the tapped row keeps the
 * selected look.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model.CategoryResponse.Category;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<Category> categories;
    private Context context;
    private OnCategoryClickListener listener;
    ArrayList<String> titles=new ArrayList<>();
    ArrayList<Integer> backgroundIds;
    ArrayList<Integer> selectedBackgroundIds;
    ArrayList<Integer> textColorIds;
    /**
     * Read only once hasSelection is true, because its default of 0 would otherwise look the same
     * as a real tap on row 0.
     */
    private int selectedPosition;
    private boolean hasSelection = false;

    /**
     * titles and selectedBackgroundIds are read at every position below titles.size(), and so
     * are backgroundIds and textColorIds.
     */
    public CategoryAdapter(ArrayList<Integer> textColorIds,ArrayList<Integer> backgroundIds,
                           ArrayList<Integer> selectedBackgroundIds,Context context,
                            List<Category> categories,ArrayList<String> titles,
                            OnCategoryClickListener listener)
    {

        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.selectedBackgroundIds=selectedBackgroundIds;
        this.titles=titles;
        this.backgroundIds=backgroundIds;
        this.textColorIds=textColorIds;

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category,parent,false));
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position)
    {

        // The Roboto typeface is loaded from the app's assets on each bind rather than held by the
        // adapter.
        holder.titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        holder.titleView.setText(titles.get(position));
        holder.setClickListener(position, listener);

        // This first pass sets the default look, with row 0 selected and the others normal. With
        // no tap yet it is the final look. After a tap the block below overwrites it, so row 0
        // loses the selected look when another row was tapped.
        if (position == 0)
        {

            holder.titleView.setTextColor(context.getResources().getColor(R.color.md_white_1000));
            holder.layout.setBackground(context.getResources().getDrawable(selectedBackgroundIds.get(position)));

        }
        else
        {

            holder.titleView.setTextColor(context.getResources().getColor(textColorIds.get(position)));
            holder.layout.setBackground(context.getResources().getDrawable(backgroundIds.get(position)));

        }

        if (!hasSelection) {

            return;

        }

        // Example: after a tap on row 3, row 3 gets white text and selectedBackgroundIds.get(3),
        // while row 0 falls back to textColorIds.get(0) and backgroundIds.get(0).
        if (selectedPosition == position)
        {

            holder.titleView.setTextColor(context.getResources().getColor(R.color.md_white_1000));
            holder.layout.setBackground(context.getResources().getDrawable(selectedBackgroundIds.get(position)));

        }
        else
        {

            holder.titleView.setTextColor(context.getResources().getColor(textColorIds.get(position)));
            holder.layout.setBackground(context.getResources().getDrawable(backgroundIds.get(position)));

        }

    }

    @Override
    public int getItemCount() {
        // The row count follows titles ("All" plus every category), not the resource lists.
        return titles.size();

    }





    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {

        TextView titleView;
        RelativeLayout layout;



        public CategoryViewHolder(View itemView)
        {
            super(itemView);
            layout = itemView.findViewById(R.id.rlout_rounded_layout);
            titleView = itemView.findViewById(R.id.txt_category_name);
        }
        public void setClickListener(final int position, final OnCategoryClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State is set before notifyDataSetChanged so that the rebind of every row
                    // already sees the new selection, and the listener is told last. The position
                    // is the one captured when this row was bound.
                    hasSelection = true;
                    selectedPosition = position;
                    notifyDataSetChanged();
                    listener.onItemClick(position);

                }
            });

        }

    }

    public interface OnCategoryClickListener {
        void onItemClick(int position);
    }


}
