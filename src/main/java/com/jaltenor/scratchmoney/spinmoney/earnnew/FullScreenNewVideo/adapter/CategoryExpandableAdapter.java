/*
 * Feeds an expandable list, with group titles taken from groupList and each group's children
 * looked up in childMap by that title. Group rows show the title and an arrow that matches the
 * expanded state. Child rows show the child text with " views" appended. Rows reuse convertView
 * when the list offers one. Every title in groupList needs a key in childMap, or getChild and
 * getChildrenCount throw a NullPointerException.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.util.HashMap;
import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter  {
    private Context context;
    private List<String> groupList;
    /**
     * Keys must equal the strings in groupList exactly, since children are found by group title
     * and not by position.
     */
    private HashMap<String, List<String>> childMap;

    public CategoryExpandableAdapter(Context context, List<String> groupList,
                                     HashMap<String, List<String>> childMap) {
        this.context = context;
        this.groupList = groupList;
        this.childMap = childMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group title first and then indexes its child list; a title with no map
        // entry fails here with a NullPointerException.
        return childMap.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        String childText = (String) getChild(groupPosition, childPosition);

        // A layout is inflated only when there is no recycled view; it is inflated with a null
        // parent, which is why the lint warning is suppressed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        // The typeface is created from the asset file each time a row is bound.
        txtListChild.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "Roboto-Regular.ttf"));
        // For example, a child string "120" is shown as "120 views".
        txtListChild.setText(childText + " views");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView txtListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        ImageView imgArrow = (ImageView) convertView
                .findViewById(R.id.imgArrow);

        txtListHeader.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "Roboto-Regular.ttf"));
        txtListHeader.setText(headerTitle);

        // Both branches set the image, so a recycled row never keeps the arrow of the group it
        // showed before.
        if (isExpanded)
            imgArrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
        else
            imgArrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which change when the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
