/*
 * Flattens groups into one list in which each group takes one header row followed by its children.
 * Every flat position is mapped back by walking the groups from the start and adding 1 plus each
 * child count, so each lookup grows with the number of groups. getView, getItem and
 * getItemViewType all rely on that walk to tell headers from children. Header rows use the view
 * type after all the child types, and the pinned header is the same group view.
 */
package com.dormenex.client.widget.PinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a PinnedHeaderListView built from groups: each group is one header row (its group
 * view, also the pinned header) followed by its child rows.
 */
public abstract class SectionedAdapter extends BaseAdapter implements PinnedHeaderListView.SectionAdapter {

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    /**
     * By default all children share type 0.
     */
    public int getChildType(int groupPosition, int childPosition) {
        return 0;
    }

    public int getChildTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // Groups of 2 and 3 children give 3 + 4 = 7 rows.
            count += 1 + getChildrenCount(group);
        }
        return count;
    }

    /**
     * Group of a list position, or the last group for a position past the end.
     */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        int groups = getGroupCount();
        for (int group = 0; group < groups; group++) {
            int end = start + 1 + getChildrenCount(group);
            // With groups of 2 and 3 children, positions 0–2 belong to group 0 and positions 3–6
            // to group 1.
            if (position < end) {
                return group;
            }
            start = end;
        }
        // With no groups this yields 0, so callers still receive a group index.
        return Math.max(0, groups - 1);
    }

    /**
     * Child index of a list position within its group; -1 for the group's header row.
     */
    private int getChildPosition(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int end = start + 1 + getChildrenCount(group);
            if (position < end) {
                // With the same groups, position 3 gives 3 - 3 - 1 = -1, the header, and position
                // 5 gives 1. A position past the end also gives -1 and counts as a header.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getChildPosition(position) == -1;
    }

    @Override
    public int getSectionId(int section) {
        // The section index doubles as its id.
        return section;
    }

    @Override
    public View getPinnedHeaderView(int section, View convertView, ViewGroup parent) {
        return getGroupView(section, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        int child = getChildPosition(position);
        // Header rows have no item, so they return null.
        return child < 0 ? null : getChild(getSectionForPosition(position), child);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted before them.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for headers, numbered getChildTypeCount(), so child types must lie
        // between 0 and getChildTypeCount() - 1.
        return getChildTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int child = getChildPosition(position);
        return child < 0 ? getChildTypeCount() : getChildType(getSectionForPosition(position), child);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int group = getSectionForPosition(position);
        int child = getChildPosition(position);
        // Views are recycled by view type, so getGroupView receives only a former group view as
        // convertView.
        return child < 0 ? getGroupView(group, convertView, parent) : getChildView(group, child, convertView, parent);
    }
}
