/*
 * Feeds SectionedBaseAdapter from a list of maps, one map per letter group. Each group's title
 * comes from the "index" key and its Brand entries from the "seriesList" key. setList must be
 * called before the list is shown, because every count and view lookup reads listData directly.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 车系列表：按首字母分组
 */
public class SeriesAdapter extends SectionedBaseAdapter {

    private List<Map<String, Object>> listData;

    private Context mContext;

    public SeriesAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<Map<String, Object>> list) {
        this.listData = list;
    }

    @Override
    public int getSectionCount() {
        return listData.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The cast is unchecked. A map whose "seriesList" value is missing or is not a list of
        // Brand fails here or on first use.
        List<Brand> seriesList = (List<Brand>) listData.get(section).get("seriesList");
        return seriesList.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LayoutInflater minflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            // A recycled view is reused as it is, because the base adapter gives items and headers
            // different view types, so a header layout never arrives here.
            convertView = minflater.inflate(R.layout.listview_item, null);
        }

        List<Brand> seriesList = (List<Brand>) listData.get(section).get("seriesList");

        Brand app = seriesList.get(position);
        TextView content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
        content.setText(app.getName());

        return convertView;

    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LayoutInflater minflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            convertView = minflater.inflate(R.layout.listview_item_header, null);
        }


        TextView lSectionTitle = (TextView) ViewHolder.get(convertView, R.id.header);
        // The header text is the group's "index" value cast to String.
        lSectionTitle.setText((String) listData.get(section).get("index"));

        return convertView;
    }
}
