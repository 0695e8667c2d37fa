/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its
 * children. Children are looked up by the title string at each position, so titles and map keys
 * must match exactly. Both are read live on every call, so changes show once the view is told the
 * data changed. The removal itself is not done here: the click is passed, with its group and child
 * positions, to the OnBoxRemove listener.
 */
package com.dalvirio.hazem.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalvirio.hazem.movie.R;

import java.util.HashMap;
import java.util.List;

// The drawer's groups; a connected device's row (the last group) has a control that removes it.
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> expandableListTitle;
    private HashMap<String, List<String>> expandableListDetail;
    /**
     * Optional. A remove tap with no listener set does nothing.
     */
    private OnBoxRemove onBoxRemove;

    public interface OnBoxRemove {
        void onBoxRemove(int groupPosition, int childPosition);
    }

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       HashMap<String, List<String>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    public void setOnBoxRemove(OnBoxRemove onBoxRemove) {
        this.onBoxRemove = onBoxRemove;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Example: with titles ["A","B"], groupPosition 1 gives map.get("B"), then that list's
        // entry at childPosition.
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, and hasStableIds returns false, so the view cannot follow a row
        // once items shift.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A recycled row is reused as it stands, so every field below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText((String) getChild(groupPosition, childPosition));
        View remove = convertView.findViewById(R.id.remove_device);
        // Set on every call because a recycled view may come from another group. Example: with
        // three titles, only groupPosition 2 shows the control.
        remove.setVisibility(groupPosition == expandableListTitle.size() - 1 ? View.VISIBLE : View.GONE);
        // Replaced on each bind so the positions passed on are the ones this row now shows, not
        // those of the row the view last held.
        remove.setOnClickListener(v -> {
            if (onBoxRemove != null) {
                onBoxRemove.onBoxRemove(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return expandableListTitle.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
