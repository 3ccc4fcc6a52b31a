/*
 * Drives a sectioned brand list in which each section is a map. The map's "index" string becomes
 * the section header and its "brandList" list of Brand becomes the rows. setList must be called
 * before the list asks for counts, because the counts read that list directly. Rows and headers
 * are inflated only when no recycled view is given, and their child views are found through
 * ViewHolder.get.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;
import java.util.Map;

public class BrandAdapter extends SectionedBaseAdapter {

    private List<Map<String, Object>> listData;

    private Context mContext;

    public BrandAdapter(Context context) {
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
        // A section without a "brandList" entry makes size throw; the unchecked cast assumes the
        // list's elements are Brand.
        List<Brand> brandList = (List<Brand>) listData.get(section).get("brandList");
        return brandList.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LayoutInflater minflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            convertView = minflater.inflate(R.layout.listview_item, null);
        }

        List<Brand> brandList = (List<Brand>) listData.get(section).get("brandList");

        Brand app = brandList.get(position);
        TextView content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
        ImageView imgView = (ImageView) ViewHolder.get(convertView, R.id.img_brand);
        // A missing image URL hides the image view, which a recycled row may have shown before;
        // otherwise the view is made visible again.
        if (Utilities.isNull(app.getImgUrl())) {
            imgView.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            // Images are cached on disk and in memory, and the default brand icon is shown while
            // loading and when loading fails.
            DisplayImageOptions options  = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .showImageOnFail(R.mipmap.icon_branddefault)
                    .showImageOnLoading(R.mipmap.icon_branddefault)
                    .build();
            ImageLoadUtil.loadImageOption(app.getImgUrl(), imgView, options);
        }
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
        // The "index" value must be a String, or the cast throws.
        lSectionTitle.setText((String) listData.get(section).get("index"));

        return convertView;
    }
}
