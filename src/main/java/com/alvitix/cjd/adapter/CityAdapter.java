/*
 * Feeds a sectioned city picker from a list of maps, each map holding a "style", a "title" and an
 * "items" value for one section. The style picks one of four row layouts: a single row showing the
 * located city name, a single grid of recent cities, a single grid of hot cities, or one text row
 * per city. setList must be called before the list is shown, and so must setListenser, since bound
 * rows report taps and the location view through that listener. Each section's header shows that
 * section's title.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.AdjustScrollGridview;

import java.util.List;
import java.util.Map;

public class CityAdapter extends SectionedBaseAdapter {

	private CityListenser cityListenser;
	private Context mContext;
	/**
	 * Sections in display order; each map's "items" value is a List, read as a List of Brand for
	 * the "city" style.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Text for the location row, read again each time that row is bound.
	 */
	private String cityName;
	/**
	 * Matches the four type constants below, whose values 0 to 3 serve as the view-type ids.
	 */
	private int TYPE_COUNT = 4;
	private final int location = 0;
	private final int last = 1;
	private final int hot = 2;
	private final int city = 3;

	public CityAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public void setCity(String city) {
		this.cityName = city;
	}

	public void setListenser(CityListenser listenser) {
		this.cityListenser = listenser;
	}

	// 分组个数
	@Override
	public int getSectionCount() {
		return list.size();
	}

	// 分组内条目个数
	@Override
	public int getCountForSection(int section) {

		// Location and hot sections hold one row, and a recent section holds one grid row only
		// when its items list is non-empty; otherwise the break falls through to return 0, as an
		// unknown style does. A city section with 3 brands yields 3 rows.
		switch ((String) list.get(section).get("style")) {
		case "location":
			return 1;
		case "last":
			if (((List<?>) list.get(section).get("items")).size() > 0) {
				return 1;
			} else {
				break;
			}
		case "hot":
			return 1;
		case "city":
			return ((List<Brand>) list.get(section).get("items")).size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int section, int position) {
		// Maps the style string to the id that getItemView switches on; an unknown style maps to
		// 0, the location id.
		String type = (String) list.get(section).get("style");
		switch (type) {
		case "location":
			return location;
		case "last":
			return last;
		case "hot":
			return hot;
		case "city":
			return city;
		default:
			return 0;
		}
	}

	// 条目类型数量，可以区分种类
	@Override
	public int getItemViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Each branch inflates its own layout only when convertView is null, then rebinds the data
		// and click handlers on every call.
		switch (this.getItemViewType(section, position)) {
		// 当前定位城市
		case location:
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.location_item_loca, null);
			}
			TextView tvLocation = ViewHolder.get(view, R.id.tv_location);
			tvLocation.setText(cityName);
			// The handler is rebuilt on each bind so it captures the current section and position,
			// and it also hands over the TextView.
			tvLocation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cityListenser.locationStyle(section, position, tvLocation);
				}
			});
			// Gives the location TextView to the listener on every bind, not only when it is
			// tapped.
			cityListenser.transTv(tvLocation);
			break;
		// 最近访问城市
		case last:
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.location_item_last, null);
			}
			AdjustScrollGridview gv_lastCity = ViewHolder.get(view, R.id.gv_lastCity);
			// A new grid adapter is built on each bind from this section's items, so the grid
			// always shows the current list.
			HistoryCityAdapter hcAdapter = new HistoryCityAdapter(mContext);
			hcAdapter.setData(list.get(section).get("items"));
			gv_lastCity.setAdapter(hcAdapter);
			gv_lastCity.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Here position is the grid's own item index, which shadows the outer row
					// position, so it indexes into the recent-city items.
					cityListenser.lastStyle(section, position);
				};
			});
			break;
		// 热门城市
		case hot:
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.location_item_hot, null);
			}
			AdjustScrollGridview gv_hotCity = ViewHolder.get(view, R.id.gv_hotCity);
			HotCityAdapter hcAdapter2 = new HotCityAdapter(mContext);
			hcAdapter2.setData(list.get(section).get("items"));
			gv_hotCity.setAdapter(hcAdapter2);
			// As with the recent grid, hotStyle receives the index of the tapped hot city inside
			// this section's items.
			gv_hotCity.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cityListenser.hotStyle(section, position);
				};
			});
			break;
		// 所有城市
		case city:
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.location_item_city, null);
			}
			// The row position indexes straight into this section's items, which is why
			// getCountForSection returns the item count for city sections.
			Brand city = (Brand) ((List<Brand>) this.list.get(section).get("items")).get(position);
			TextView tv_city = ViewHolder.get(view, R.id.tv_city);
			tv_city.setText(city.getName());
			tv_city.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cityListenser.cityStyle(section, position);
				}
			});
			break;
		}
		return view;
	}

	// 表头
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_header, null);
		}
		TextView tv = ViewHolder.get(view, R.id.header);
		tv.setText((String) this.list.get(section).get("title"));
		return view;

	}

	/**
	 * Callbacks for taps in each section style; section and position let the caller find the item
	 * in the list it passed to setList.
	 */
	public interface CityListenser {

		public void locationStyle(int section, int position, TextView tvLocation);

		public void transTv(TextView tvLocation);

		public void lastStyle(int section, int position);

		public void hotStyle(int section, int position);

		public void cityStyle(int section, int position);
	}
}
