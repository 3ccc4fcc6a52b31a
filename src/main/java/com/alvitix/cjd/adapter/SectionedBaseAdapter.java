/*
 * Flattens grouped data into one list in which each group gives a header row followed by its
 * items. Subclasses supply the group count, each group's size and the two view builders. getView
 * and getItemViewType turn a flat position into a group and an in-group index by walking the
 * groups from the start, so each lookup takes time in proportion to the number of groups.
 */
package com.alvitix.cjd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的adapter：每个分组先是一行表头，再是组内条目；
 * 列表位置在这里换成（分组，组内位置），组内位置为 -1 表示表头
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 counts the group's header, so groups of 2 and 3 items give 7 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * 条目数据在子类里按（分组，组内位置）取
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    // 表头占最后一种类型
    @Override
    public int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Headers take a type number equal to getItemViewTypeCount, one past the last item
            // type, which is why getViewTypeCount adds one.
            return getItemViewTypeCount();
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount() + 1;
    }

    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            // With groups of 2 and 3 items, group 0 spans positions 0 to 2 and group 1 spans 3 to
            // 6, so position 4 falls in group 1. A position past the end returns group 0.
            if (position < end) {
                return i;
            }
            start = end;
        }
        return 0;
    }

    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // Subtracting the header gives the item index: position 3 yields -1, a header, and
                // position 4 yields 0. A position past the end also returns -1 and so reads as a
                // header.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
