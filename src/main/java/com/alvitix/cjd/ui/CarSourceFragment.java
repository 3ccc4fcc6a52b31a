/*
 * Shows a paged list of car listings and lets the user narrow it by search keyword, city, sort
 * order, brand, price and an advanced filter panel. Every criterion lives in a string field of the
 * fragment, and each list or count request passes the current values of all of them to a
 * DataVolley instance. Responses arrive as messages on one of five Handlers, each paired with its
 * own DataVolley, and those handlers update the list, the result count and the filter sections.
 * The first list request waits either for a city from the arguments or for a location fix (or a
 * refused permission). The sort, price and filter popups are built the first time they open; the
 * list popups reload page 0 at once, while the filter panel only requests a count per change and
 * reloads when confirmed.
 */
package com.alvitix.cjd.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.CarSourceAdapter;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.CarSource;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.carsource.BrandListActivity;
import com.alvitix.cjd.ui.carsource.CarsourceDetailActivity;
import com.alvitix.cjd.ui.carsource.LocationActivity;
import com.alvitix.cjd.ui.carsource.SearchCarSourceActivity;
import com.alvitix.cjd.utils.RefreshUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.AdjustScrollGridview;
import com.alvitix.cjd.view.MyProgressDialog;
import com.alvitix.cjd.view.RangeSeekBar;
import com.alvitix.cjd.view.RangeSeekBarAge;
import com.alvitix.cjd.view.RangeSeekBarDisplace;
import com.alvitix.cjd.view.RangeSeekBarDistance;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车源二级首页
 */
public class CarSourceFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the most recent response. Every handler overwrites it, so its value is only meaningful
     * inside the handleMessage call that just set it.
     */
    private ResultObject ro;
    private UserInfo userInfo;
    /**
     * Each instance is built in initData with a different handler: dv posts to handler, dv1 to
     * handler1, dv2 to handler2, dv3 to handler3 and dv4 to handler4. The instance chosen for a
     * request decides which handler processes its response.
     */
    private DataVolley dv,dv1,dv2,dv3,dv4;
    private Button btn_search, btn_location;
    private View viewtop, divider;
    private View view;
    private CheckBox cb_sort, cb_brand, cb_price, cb_filter;
    private RelativeLayout ll_top;
    private ListView lv_carSource;
    private ImageView img_layer;
    private LinearLayout ll_choose;
    private XRefreshView xRefreshView;
    /**
     * Static, so the time survives a new instance of the fragment. initView passes it to
     * RefreshUtil.initRefresh, and refresh or load-more replaces it with the current time.
     */
    public static long lastRefreshTime;
    /**
     * Zero-based page of the list request. A successful response for page 0 replaces the list, and
     * any other page appends to it. A failed load-more decrements it again so the same page is
     * requested next time.
     */
    private int pageIndex = 0;

    /**
     * Main handler for dv. It handles three message codes: building the filter sections from a
     * style description, showing list pages, and updating the count on the confirm button. Each
     * branch checks ro.isSuccess() and then that the Info success field equals "200" before
     * reading data.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                // A message whose obj is not a ResultObject throws ClassCastException here, which
                // the catch at the bottom logs.
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    // The data here is a map whose styleList names the filter sections offered and
                    // whose dataList holds their options at matching positions. Sections absent
                    // from styleList are hidden. This branch uses ll_age and the other filter
                    // views, so it relies on initFilterView having run; otherwise the resulting
                    // exception is caught below.
                    case 327697:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                mapData = (Map<String, Object>) ro.getData();
                                List<Map<String, Object>> dataList = (List<Map<String, Object>>) mapData.get("dataList");
                                styleList = (List<String>) mapData.get("styleList");
                                // Age, mileage and displacement are slider sections with fixed
                                // ranges, so only their visibility depends on styleList; the three
                                // list sections below also need their options.
                                if (styleList.contains("车龄")) {
                                    ll_age.setVisibility(View.VISIBLE);
                                } else {
                                    ll_age.setVisibility(View.GONE);
                                }
                                if (styleList.contains("里程")) {
                                    ll_distance.setVisibility(View.VISIBLE);
                                } else {
                                    ll_distance.setVisibility(View.GONE);
                                }
                                if (styleList.contains("排量")) {
                                    ll_displace.setVisibility(View.VISIBLE);
                                } else {
                                    ll_displace.setVisibility(View.GONE);
                                }
                                if (styleList.contains("变速箱")) {
                                    ll_box.setVisibility(View.VISIBLE);
                                    // The option list is taken from dataList at the same index
                                    // that the section name has in styleList. For example, with
                                    // styleList ["车龄", "变速箱"] the gearbox items come from
                                    // dataList.get(1).get("items").
                                    int position = styleList.indexOf("变速箱");
                                    boxList = (List<String>) dataList.get(position).get("items");
                                    // A new adapter is built on every response, and its
                                    // constructor marks position 0 as selected, so any earlier
                                    // gearbox choice shown in the grid is cleared while chooseBox
                                    // keeps its value.
                                    boxAdapter = new BoxAdapter();
                                    gv_box.setAdapter(boxAdapter);
                                } else {
                                    ll_box.setVisibility(View.GONE);
                                }
                                if (styleList.contains("排放标准")) {
                                    ll_standard.setVisibility(View.VISIBLE);
                                    int position = styleList.indexOf("排放标准");
                                    standardList = (List<String>) dataList.get(position).get("items");
                                    standardAdapter = new StandardAdapter();
                                    gv_standard.setAdapter(standardAdapter);
                                } else {
                                    ll_standard.setVisibility(View.GONE);
                                }

                                if (styleList.contains("颜色")) {
                                    ll_color.setVisibility(View.VISIBLE);
                                    int position = styleList.indexOf("颜色");
                                    // Colors come as Brand objects under the "colorList" key, not
                                    // "items"; ColorAdapter reads getName for the label and
                                    // getEnName for the swatch color.
                                    colorList = (List<Brand>) dataList.get(position).get("colorList");
                                    colorAdapter = new ColorAdapter();
                                    gv_color.setAdapter(colorAdapter);
                                } else {
                                    ll_color.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                    // List page response. The refresh or load-more indicator is stopped according
                    // to pageIndex before the Info code is checked, so it stops even when the
                    // server reports an error.
                    case 327699:
                        if (ro.isSuccess()) {
                            if (pageIndex == 0) {
                                // Clearing only on page 0 keeps earlier pages when appending. A
                                // pull-to-refresh or any new criteria therefore replaces the whole
                                // list.
                                list.clear();
                                RefreshUtil.stopRefresh(handler, xRefreshView);
                            } else {
                                RefreshUtil.stopLoadMore(handler, xRefreshView);
                            }
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                map = (Map<String, Object>) ro.getData();
                                List<CarSource> dataList = (List<CarSource>) map.get("dataList");
                                // carCount is kept for filterPopwindow, which uses it to choose
                                // between the empty message and the filter body when the panel
                                // next opens. A non-numeric count throws NumberFormatException,
                                // caught below.
                                String count = (String) map.get("carCount");
                                if (Utilities.isNull(count)) {
                                    carCount = 0;
                                } else {
                                    carCount = Integer.valueOf(count);
                                }
                                // The server echoes whether this was a request made with the
                                // located city; the empty-result branch below relies on it to
                                // decide about the nationwide fallback.
                                isLocation = (String) map.get("isLocation");
                                list.addAll(dataList);
                                adapter.setData(list);
                                adapter.setCity(cityKeyword);
                                if (pageIndex == 0) {
                                    // Setting the adapter on page 0 rebinds the ListView from the
                                    // top, whereas later pages only notify the adapter so the
                                    // scroll position is kept.
                                    lv_carSource.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // An empty list swaps the refresh view for the no-results layout,
                                // whose text depends on whether the search used the located city.
                                if (list.size() > 0) {
                                    xRefreshView.setVisibility(View.VISIBLE);
                                    ll_nocarsource.setVisibility(View.GONE);
                                } else {
                                    xRefreshView.setVisibility(View.GONE);
                                    ll_nocarsource.setVisibility(View.VISIBLE);
                                    // Fallback for an empty result in the located city: the
                                    // message says nationwide listings follow, cityKeyword becomes
                                    // "全国" (nationwide) and both the button label and a new list
                                    // request run 2000 ms later. isLocation is set to "0" first,
                                    // so if the nationwide request also returns nothing the other
                                    // message is shown instead of looping. The delayed request
                                    // reads the criteria fields when it runs, not when it is
                                    // posted.
                                    if ("1".equals(isLocation)) {
                                        tvDesc.setText("您所在的城市没有车源\n将为您自动加载全国车源");
                                        cityKeyword = "全国";
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_location.setText(cityKeyword);
                                            }
                                        }, 2000);
                                        isLocation = "0";
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 2000);
                                    } else {
                                        // The message shown when non-located criteria return
                                        // nothing; it suggests trying other conditions.
                                        tvDesc.setText("用尽洪荒之力也没有找到您要的车\n换其他条件试一试");
                                    }
                                }
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            // On a failed request the page counter is rolled back for load-more
                            // only. Example: pageIndex 2, load-more raises it to 3, the request
                            // fails, and it returns to 2 so the next load-more asks for page 3
                            // again.
                            if (pageIndex == 0) {
                                RefreshUtil.stopRefresh(handler, xRefreshView);
                            } else {
                                pageIndex--;
                                RefreshUtil.stopLoadMore(handler, xRefreshView);
                            }
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        // The loading dialog is dismissed whether the request succeeded or not;
                        // some callers show it and some do not, so the null check is the only
                        // guard.
                        if (loading != null) {
                            loading.dismiss();
                        }
                        break;
                    // Count response: the data is the count as a string, shown on the confirm
                    // button of the filter panel as "查看N辆符合条件的车" (view N matching cars).
                    case 327698:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                String count = (String) ro.getData();
                                if (Utilities.isNull(count)) {
                                    carCount = 0;
                                } else {
                                    carCount = Integer.valueOf(count);
                                }
                                btn_carNum.setText("查看" + carCount + "辆符合条件的车");
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loading != null) {
                    loading.dismiss();
                }
            }
        }

        ;
    };
    /**
     * These fields belong to the filter popup and stay null until initFilterView runs on the first
     * opening of the filter panel.
     */
    private AdjustScrollGridview gv_color, gv_standard, gv_box;
    private Button btn_back, btn_right,btn_carNum;
    private RangeSeekBarAge rsb_age;
    private RangeSeekBarDistance rsb_distance;
    private RangeSeekBarDisplace rsb_displace;
    private TextView tv_age, tv_distance, tv_displace,tv_title;
    private MyProgressDialog loading;
    /**
     * ll_nocarsourcef is the empty message inside the filter popup, separate from ll_nocarsource
     * in the fragment layout.
     */
    private LinearLayout ll_age, ll_displace, ll_distance, ll_standard, ll_color, ll_box, ll_nocarsourcef;
    private BoxAdapter boxAdapter;
    private StandardAdapter standardAdapter;
    private ColorAdapter colorAdapter;

    /**
     * Data map of the latest list response.
     */
    private Map<String, Object> map = new HashMap<>();
    private String keywordSearch = "";
    private String cityKeyword = "";
    /**
     * Position of the chosen entry in sortList as a string; "0" matches the first entry.
     */
    private String sort = "0";
    /**
     * Numeric bounds are sent as strings; a minimum of "0" and a maximum of "-1" mean no limit.
     * The price, age, mileage and displacement listeners all write "-1" when the slider's upper
     * end is at its top.
     */
    private String minPrice = "0";//价格
    private String carId = "";//品牌carId，车系
    private String maxPrice = "-1";//价格
    private String minAge = "0";//车龄
    private String maxAge = "-1";//车龄
    private String minMile = "0";//里程
    private String maxMile = "-1";//里程
    private String minDisplacement = "0";//排量
    private String maxDisplacement = "-1";//排量
    private String cityId = "";//城市ID
    /**
     * The three choice criteria use different forms: chooseBox holds the position as text,
     * chooseStandar the option text, and chooseColor the color's id. isSelected treats "" and "0"
     * as no choice for all three.
     */
    private String chooseBox = "";//变速箱Id
    private String chooseColor = "";//颜色Id
    private String chooseStandar = "";//排放Id
    /**
     * Filled from the Brand returned by the brand list or search screens, and sent alongside
     * carId.
     */
    private String level = "";//车系等级
    private LocationClient locationClient = null;//定位client
    private String isLocation = "0";//1和0，1表示定位，0表示没有
    private PopupWindow sortPopupWindow;
    private View sortPopview;
    private View filterPopview;
    private PopupWindow pricePopupWindow;
    private View pricePopview;
    private PopupWindow filterPopupWindow;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They are compared
     * with ==, so each must stay distinct.
     */
    private static int BRANDSELECTED = 1;
    private static int CITYSELECTED = 2;
    private static int CARSEARCH = 3;
    /**
     * All loaded pages in order. The item click listener indexes into it to open the detail
     * screen, so it must match what the adapter shows.
     */
    private List<CarSource> list = new ArrayList<>();
    /**
     * Not read or written anywhere in this class.
     */
    private String remark = "";
    private Map<String, Object> mapData = new HashMap<>();
    private LinearLayout ll_nocarsource;
    private String back;
    private TextView tvDesc;
    private SortAdapter sortAdapter;
    private List<String> sortList;
    private List<String> boxList = new ArrayList<>();
    private List<String> standardList = new ArrayList<>();
    private List<String> displaceList = new ArrayList<>();
    private List<String> distanceList = new ArrayList<>();
    private List<String> ageList = new ArrayList<>();
    /**
     * Replaced by the server's styleList in the filter branches; the reset button reads it to
     * decide which sections to reset.
     */
    List<String> styleList = new ArrayList<>();
    /**
     * Last count received, from either a list response or a count response.
     */
    private int carCount;
    private PriceAdapter priceAdapter;
    private List<String> priceList;
    private List<Brand> colorList;
    private RelativeLayout rl_filter;


    @Override
    protected View loadView(LayoutInflater inflater) {
        // Inflated without a parent, so layout params of the root element are not applied from a
        // container.
        view = inflater.inflate(R.layout.carsourcefragment, null);
        return view;
    }

    @Override
    protected void initView(View view) {
        viewtop = view.findViewById(R.id.viewtop);
        ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);
        // The guide image is looked up in the host activity's layout, not the fragment's, so the
        // activity must contain iv_layer. Tapping it hides it and records the flag in onClick.
        img_layer = (ImageView) getActivity().findViewById(R.id.iv_layer);
        img_layer.setBackgroundResource(R.mipmap.carsourcermk);//车源引导页
        ll_nocarsource = (LinearLayout) view.findViewById(R.id.ll_nocarsource);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);//无车源说明
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_location = (Button) view.findViewById(R.id.btn_location);
        divider = view.findViewById(R.id.divider);
        cb_sort = (CheckBox) view.findViewById(R.id.cb_sort);
        cb_brand = (CheckBox) view.findViewById(R.id.cb_brand);
        cb_price = (CheckBox) view.findViewById(R.id.cb_price);
        cb_filter = (CheckBox) view.findViewById(R.id.cb_filter);
        ll_top = (RelativeLayout) view.findViewById(R.id.rl_parent);
        // The three popup contents are inflated here once; the PopupWindows that host them are
        // created only the first time each popup is shown.
        sortPopview = LayoutInflater.from(getActivity()).inflate(R.layout.item_carsource_sort, null);
        pricePopview = LayoutInflater.from(getActivity()).inflate(R.layout.item_carsource_price, null);
        filterPopview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_carsource_filter, null);
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        // Created before any response arrives; the list handler sets its data and city before
        // attaching it.
        adapter = new CarSourceAdapter(getActivity());
        lv_carSource = (ListView) view.findViewById(R.id.lv_carSource);
        // Reads the static lastRefreshTime, so a new instance shows the previous refresh time.
        RefreshUtil.initRefresh(getActivity(), xRefreshView, lastRefreshTime);
    }

    /**
     * Color grid adapter with single selection kept in isSelected by position. It must be built
     * after colorList is assigned, because the constructor marks position 0 selected and every
     * other position unselected.
     */
    private class ColorAdapter extends BaseAdapter {
        public class ViewHolde {
            CheckBox cb;
            ImageView img_color;
            RelativeLayout rl_color;
        }

        /**
         * Exposed through getIsSelected so the click listeners and the reset button can change
         * selection directly and then call notifyDataSetChanged.
         */
        HashMap<Integer, Boolean> isSelected = new HashMap<>();

        public ColorAdapter() {
            // Every position gets an entry here, which getView relies on when it unboxes the
            // Boolean; a colorList that later grows without a new adapter would fail there.
            for (int i = 0; i < colorList.size(); i++) {
                if (i == 0) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }

            }

        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        @Override
        public int getCount() {
            return colorList.size();
        }

        @Override
        public Object getItem(int position) {
            return colorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolde holde;
            if (convertView == null) {
                holde = new ViewHolde();
                // The holder is stored as the tag but its views are still looked up on each call
                // before use.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter_color, null);
                convertView.setTag(holde);
            } else {
                holde = (ViewHolde) convertView.getTag();
            }
            holde.cb = (CheckBox) convertView.findViewById(R.id.cb_color);
            holde.cb.setText(colorList.get(position).getName());
            holde.img_color = (ImageView) convertView.findViewById(R.id.img_color);
            // The swatch depends on the color name: "不限" (no limit) hides it, "其他" (other) uses a
            // fixed icon, white uses a bordered drawable, and any other name is drawn from
            // getEnName through Color.parseColor, which throws IllegalArgumentException for text
            // it cannot parse.
            if ("不限".equals(colorList.get(position).getName())) {
                holde.img_color.setVisibility(View.GONE);
            } else if ("其他".equals(colorList.get(position).getName())) {
                holde.img_color.setBackgroundResource(R.mipmap.carsource_other);
            } else if ("白色".equals(colorList.get(position).getName())) {
                holde.img_color.setBackgroundResource(R.drawable.bg_white_item);
            } else {
                holde.img_color.setBackgroundColor(Color.parseColor(colorList.get(position).getEnName()));
            }
            // Selected items get the checked background and highlight text color, the rest the
            // unchecked look; the checkbox state only mirrors the map.
            holde.cb.setChecked(getIsSelected().get(position));
            holde.rl_color = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            if (holde.cb.isChecked()) {
                holde.rl_color.setBackgroundResource(R.drawable.refund_cb_check);
                holde.cb.setTextColor(getResources().getColor(R.color.refundcolor));
            } else {
                holde.rl_color.setBackgroundResource(R.drawable.refund_cb_uncheck);
                holde.cb.setTextColor(getResources().getColor(R.color.textcolor_xblack));
            }
            return convertView;
        }
    }

    /**
     * Emission standard grid adapter. Same single-selection scheme as ColorAdapter over the
     * strings in standardList, sharing the item_filter_box layout with the gearbox grid.
     */
    private class StandardAdapter extends BaseAdapter {
        public class ViewHolde {
            CheckBox cb;
        }

        HashMap<Integer, Boolean> isSelected = new HashMap<>();

        public StandardAdapter() {
            super();
            // Built after standardList is replaced, so the map has one entry per option, with the
            // first selected.
            for (int i = 0; i < standardList.size(); i++) {
                if (i == 0) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }

            }

        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        @Override
        public int getCount() {
            return standardList.size();
        }

        @Override
        public Object getItem(int position) {
            return standardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolde holde;
            if (convertView == null) {
                holde = new ViewHolde();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter_box, null);
                convertView.setTag(holde);
            } else {
                holde = (ViewHolde) convertView.getTag();
            }
            holde.cb = (CheckBox) convertView.findViewById(R.id.cb_box);
            holde.cb.setText(standardList.get(position));
            // The checkbox only displays the map's state; the grid click listener changes the
            // selection.
            holde.cb.setChecked(getIsSelected().get(position));
            if (holde.cb.isChecked()) {
                holde.cb.setTextColor(getResources().getColor(R.color.refundcolor));
            } else {
                holde.cb.setTextColor(getResources().getColor(R.color.textcolor_xblack));
            }
            return convertView;
        }
    }

    /**
     * Gearbox grid adapter over boxList, with the same single-selection map; position 0 starts
     * selected.
     */
    private class BoxAdapter extends BaseAdapter {
        public class ViewHolde {
            CheckBox cb;
        }

        HashMap<Integer, Boolean> isSelected = new HashMap<>();

        public BoxAdapter() {
            super();
            // Every option gets an entry, so getView can unbox isSelected.get(position) for each
            // row.
            for (int i = 0; i < boxList.size(); i++) {
                if (i == 0) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        @Override
        public int getCount() {
            return boxList.size();
        }

        @Override
        public Object getItem(int position) {
            return boxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolde holde;
            if (convertView == null) {
                holde = new ViewHolde();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter_box, null);
                convertView.setTag(holde);
            } else {
                holde = (ViewHolde) convertView.getTag();
            }
            holde.cb = (CheckBox) convertView.findViewById(R.id.cb_box);
            holde.cb.setText(boxList.get(position));
            holde.cb.setChecked(getIsSelected().get(position));
            if (holde.cb.isChecked()) {
                holde.cb.setTextColor(getResources().getColor(R.color.refundcolor));
            } else {
                holde.cb.setTextColor(getResources().getColor(R.color.textcolor_xblack));
            }

            return convertView;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Five instances so responses for different kinds of request land in separate handlers; dv
        // also carries list requests and some count and filter requests to the main handler.
        dv = new DataVolley(handler, getActivity());
        dv1 = new DataVolley(handler1, getActivity());
        dv2 = new DataVolley(handler2, getActivity());
        dv3 = new DataVolley(handler3, getActivity());
        dv4 = new DataVolley(handler4, getActivity());
        userInfo = SharedPreferencesUtil.getUser(getActivity());
        loading = new MyProgressDialog(getActivity());
        // The client is configured and its listener registered here, but it is only started by
        // getLocation, and BaiduListenser stops it after the first fix.
        locationClient = new LocationClient(getActivity());
        initLocation();
        locationListener = new BaiduListenser();
        locationClient.registerLocationListener(locationListener);
        Bundle bundle = getArguments();
        // When the host passes a CITY, location is skipped and the list is requested at once for
        // that city with the loading dialog shown. Without arguments, getLocation requests the
        // list after a fix or a refused permission.
        if (bundle != null) {
            Brand city = (Brand) bundle.get("CITY");
            if (city != null) {
                btn_location.setText(city.getName());
                cityId = city.getId();
                cityKeyword = city.getName();
                // An id that Utilities.isNull reports as empty is stored as "" so the request
                // always carries a string.
                if (Utilities.isNull(cityId)) {
                    cityId = "";
                }
            }
            try {
                dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                loading.show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            getLocation();
        }
    }

    @Override
    protected void process() {

    }

    @Override
    protected void setAllEvent() {
        // Each check box sends its changes to onCheckedChanged, and each button to onClick, so
        // both must stay registered here.
        btn_search.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        cb_sort.setOnCheckedChangeListener(this);
        cb_price.setOnCheckedChangeListener(this);
        cb_brand.setOnCheckedChangeListener(this);
        cb_filter.setOnCheckedChangeListener(this);
        img_layer.setOnClickListener(this);

        lv_carSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports an analytics event before opening the detail screen.
                MobclickAgent.onEvent(getActivity(), "cjd-cheyuanxiangqing");
                Intent intent = new Intent(getActivity(), CarsourceDetailActivity.class);
                // The detail page address is built by appending the listing's carSourceId as the
                // id query parameter; position indexes list, which matches the adapter because
                // both hold the same items.
                intent.putExtra("url", "https://api.example/app/2_2/carSource/carInfoNew?id=" + list.get(position).getCarSourceId());
                intent.putExtra("barHidden", "1");
                intent.putExtra("barStyle", "11");
                startActivity(intent);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 0, so the handler clears the list before adding
                // the response.
                pageIndex = 0;
                lastRefreshTime = System.currentTimeMillis();
                try {
                    dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadMore(boolean b) {
                // The page is advanced before the request; the handler decrements it again if the
                // request fails.
                pageIndex++;
                lastRefreshTime = System.currentTimeMillis();
                try {
                    dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHeaderMove(double v, int i) {

            }

            @Override
            public void onRelease(float v) {

            }
        });
    }

    /**
     * Asks for high-accuracy positions in bd09ll coordinates with address details, so the fix
     * carries a city name for BaiduListenser, and allows GPS.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setPriority(2);
        locationClient.setLocOption(option);
    }

    /**
     * Builds the sort popup on its first call and shows it under bottomView on each call. The five
     * labels are fixed, and the index of the picked label becomes the sort value; for example
     * "价格最低" (lowest price) is index 1 and is sent as sort "1".
     */
    public void sortPopwindow(View bottomView) {
        if (sortPopupWindow == null) {
            sortList = new ArrayList<>();
            sortList.add("最新上架");
            sortList.add("价格最低");
            sortList.add("价格最高");
            sortList.add("车龄最短");
            sortList.add("里程最少");
            sortAdapter = new SortAdapter();
            sortPopupWindow = new PopupWindow(sortPopview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView lv_sort = (ListView) sortPopview.findViewById(R.id.lv_sort);
            lv_sort.setAdapter(sortAdapter);
            lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The highlight, the tab label and the sort criterion all come from the same
                    // position, so the popup shows the current order when it is opened again.
                    sortAdapter.setSelection(position);
                    sortAdapter.notifyDataSetChanged();
                    cb_sort.setText(sortList.get(position));
                    if (sortPopupWindow != null) {
                        sortPopupWindow.dismiss();
                    }
                    // A new order invalidates the loaded pages, so paging restarts at 0 and the
                    // list is replaced.
                    sort = "" + position;
                    pageIndex = 0;
                    try {
                        dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                        loading.show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The fade area behind the list closes the popup.
            sortPopview.findViewById(R.id.fade).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortPopupWindow.dismiss();
                }
            });
            // Closing the popup by any means unchecks the tab, so its checked state follows the
            // popup.
            sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    cb_sort.setChecked(false);
                }
            });
        }
        if (bottomView != null) {
            // On API 24 and above the popup is placed at an absolute y equal to the anchor's top
            // in the window plus its height; below that showAsDropDown is used. Both put the
            // popup's top at the anchor's bottom edge.
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                bottomView.getLocationInWindow(location);
                sortPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + bottomView.getHeight());
            } else {
                sortPopupWindow.showAsDropDown(bottomView);
            }
        }
    }

    /**
     * Sort list adapter. clickPosition starts at -1, so no row is highlighted until the first
     * pick.
     */
    private class SortAdapter extends BaseAdapter {
        int clickPosition = -1;

        @Override
        public int getCount() {
            return sortList.size();
        }

        @Override
        public Object getItem(int position) {
            return sortList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelection(int position) {
            clickPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_carsource_sortitem, null);
            }
            TextView tv_sort = ViewHolder.get(convertView, R.id.tv_sort);
            ImageView img_sort = ViewHolder.get(convertView, R.id.img_sort);
            tv_sort.setText(sortList.get(position));
            if (clickPosition == position) {
                img_sort.setVisibility(View.VISIBLE);
                tv_sort.setTextColor(convertView.getResources().getColor(R.color.refundcolor));
            } else {
                img_sort.setVisibility(View.GONE);
                tv_sort.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
            }

            return convertView;
        }
    }

    /**
     * Shows the price popup under bottomView. The window is created once, but the listeners, price
     * list and adapter are rebuilt on every call. price is the current tab label and is used to
     * preselect a grid item.
     */
    public void pricePopwindow(View bottomView, String price) {
        if (pricePopupWindow == null) {
            pricePopupWindow = new PopupWindow(pricePopview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            bottomView.getLocationInWindow(location);
            pricePopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + bottomView.getHeight());
        } else {
            pricePopupWindow.showAsDropDown(bottomView);
        }
        // Listeners are set again on every opening; each replaces the previous one, so only one of
        // each is active.
        pricePopview.findViewById(R.id.fade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pricePopupWindow.dismiss();
            }
        });
        final TextView tv_range = (TextView) pricePopview.findViewById(R.id.tv_range);
        RangeSeekBar rangeseekbar = (RangeSeekBar) pricePopview.findViewById(R.id.seekbar);
        rangeseekbar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int min, int max) {
                // Slider ends map to prices in units of 10,000: a minimum of 0 and a maximum of 60
                // mean no limit. Example: min 5, max 60 gives minPrice "5", maxPrice "-1" and the
                // label "5万以上" (5 and above); min 0, max 20 gives maxPrice "20" and "20万以下" (under
                // 20).
                float d = (float) Math.rint(min);
                float e = (float) Math.rint(max);
                minPrice = "" + (int) d;
                if (d > 0) {
                    if (e < 60) {
                        maxPrice = "" + (int) e;
                        tv_range.setText((int) d + "-" + (int) e + "万");
                    } else {
                        maxPrice = "-1";
                        tv_range.setText((int) d + "万以上");
                    }
                } else {
                    if (e == 60) {
                        tv_range.setText("不限");
                        maxPrice = "-1";
                    } else {
                        tv_range.setText((int) e + "万以下");
                        maxPrice = "" + (int) e;
                    }

                }
            }
        });
        Button btn_sure = (Button) pricePopview.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button applies the slider range: the tab shows the range text, or
                // "价格" (price) when it reads "不限" (no limit), and the list reloads from page 0.
                if ("不限".equals(tv_range.getText().toString())) {
                    cb_price.setText("价格");
                } else {
                    cb_price.setText(tv_range.getText().toString());
                }
                pageIndex = 0;
                try {
                    dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                    loading.show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                pricePopupWindow.dismiss();
            }
        });
        GridView gv_price = (GridView) pricePopview.findViewById(R.id.gv_price);
        // Fixed price buckets; the switch below and the click mapping both compare against these
        // exact labels.
        priceList = new ArrayList<>();
        priceList.add("不限");
        priceList.add("3万以下");
        priceList.add("3-5万");
        priceList.add("5-8万");
        priceList.add("8-10万");
        priceList.add("10-15万");
        priceList.add("15-20万");
        priceList.add("20-30万");
        priceList.add("30-50万");
        priceList.add("50万以上");
        priceAdapter = new PriceAdapter();
        gv_price.setAdapter(priceAdapter);
        // Preselects the grid item that matches the tab label. A label not in the list, such as
        // "价格" or a slider text like "4-7万", leaves the default position 0 from the new adapter.
        switch (price) {
            case "不限":
                priceAdapter.setSelection(0);
                break;
            case "3万以下":
                priceAdapter.setSelection(1);
                break;
            case "3-5万":
                priceAdapter.setSelection(2);
                break;
            case "5-8万":
                priceAdapter.setSelection(3);
                break;
            case "8-10万":
                priceAdapter.setSelection(4);
                break;
            case "10-15万":
                priceAdapter.setSelection(5);
                break;
            case "15-20万":
                priceAdapter.setSelection(6);
                break;
            case "20-30万":
                priceAdapter.setSelection(7);
                break;
            case "30-50万":
                priceAdapter.setSelection(8);
                break;
            case "50万以上":
                priceAdapter.setSelection(9);
                break;

        }

        gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setSelection(position);
                priceAdapter.notifyDataSetChanged();
                // Position 0 is "不限" (no limit), so the tab returns to its plain "价格" label
                // instead of showing the bucket.
                if (position == 0) {
                    cb_price.setText("价格");
                } else {
                    cb_price.setText(priceList.get(position));
                }
                // Each bucket label maps to bounds in units of 10,000, with "-1" for no upper
                // bound. Example: "10-15万" sets minPrice "10" and maxPrice "15"; "50万以上" sets "50"
                // and "-1".
                switch (priceList.get(position)) {
                    case "不限":
                        minPrice = "0";
                        maxPrice = "-1";
                        break;
                    case "3万以下":
                        minPrice = "0";
                        maxPrice = "3";
                        break;
                    case "3-5万":
                        minPrice = "3";
                        maxPrice = "5";
                        break;
                    case "5-8万":
                        minPrice = "5";
                        maxPrice = "8";
                        break;
                    case "8-10万":
                        minPrice = "8";
                        maxPrice = "10";
                        break;
                    case "10-15万":
                        minPrice = "10";
                        maxPrice = "15";
                        break;
                    case "15-20万":
                        minPrice = "15";
                        maxPrice = "20";
                        break;
                    case "20-30万":
                        minPrice = "20";
                        maxPrice = "30";
                        break;
                    case "30-50万":
                        minPrice = "30";
                        maxPrice = "50";
                        break;
                    case "50万以上":
                        minPrice = "50";
                        maxPrice = "-1";
                        break;
                    default:
                        minPrice = "0";
                        maxPrice = "-1";
                        break;
                }
                // A grid pick applies at once: page 0 is reloaded and the popup is closed without
                // the confirm button.
                pageIndex = 0;
                try {
                    dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                    loading.show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                pricePopupWindow.dismiss();

            }
        });
        // Closing the popup unchecks the price tab so it can be opened again.
        pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_price.setChecked(false);
            }
        });
    }

    /**
     * Price grid adapter. clickPosition defaults to 0, so "不限" is highlighted unless setSelection
     * picks another bucket.
     */
    public class PriceAdapter extends BaseAdapter {
        int clickPosition = 0;

        public void setSelection(int position) {
            clickPosition = position;
        }

        @Override
        public int getCount() {
            return priceList.size();
        }

        @Override
        public Object getItem(int position) {
            return priceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_carsource_priceitem, null);
            }
            LinearLayout ll = ViewHolder.get(convertView, R.id.ll_parent);
            TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
            if (clickPosition == position) {
                ll.setBackgroundResource(R.drawable.refund_cb_check);
                tv_price.setTextColor(getResources().getColor(R.color.refundcolor));
            } else {
                ll.setBackgroundResource(R.drawable.refund_cb_uncheck);
                tv_price.setTextColor(getResources().getColor(R.color.textcolor_xblack));
            }
            tv_price.setText(priceList.get(position));
            return convertView;
        }
    }

    /**
     * Shows the advanced filter panel under bottomView, building its views and listeners the first
     * time only. If the tab reads "重设条件" (reset conditions), the advanced criteria are cleared and
     * the sections are requested again through dv4, so handler4 gets the response. Otherwise the
     * last carCount chooses between the empty message and the filter body, and the sections are
     * requested through dv for the main handler.
     */
    public void filterPopwindow(View bottomView) {
        if (filterPopupWindow == null) {
            filterPopupWindow = new PopupWindow(filterPopview, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            initFilterView();
            initFilterEvent();
        }
        // The tab shows this label only after a dismiss that found active criteria (see the
        // dismiss listener below), so reopening the panel starts over from default bounds.
        if ("重设条件".equals(cb_filter.getText().toString())) {
            minAge = "0";
            maxAge = "-1";
            minMile = "0";
            maxMile = "-1";
            minDisplacement = "0";
            maxDisplacement = "-1";
            chooseBox = "";
            chooseStandar = "";
            chooseColor = "";
            dv4.getCarSourceCeadvancedFilterJson(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice);
        } else {
            // With no matching cars from the last list response, the filter body and the reset
            // button are hidden and the empty message is shown instead.
            if (carCount <= 0) {
                ll_nocarsourcef.setVisibility(View.VISIBLE);
                rl_filter.setVisibility(View.GONE);
                btn_right.setVisibility(View.GONE);
            } else {
                btn_right.setVisibility(View.VISIBLE);
                ll_nocarsourcef.setVisibility(View.GONE);
                rl_filter.setVisibility(View.VISIBLE);
                btn_carNum.setText("查看" + carCount + "辆符合条件的车");
                dv.getCarSourceCeadvancedFilterJson(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice);
            }
        }

        // The animation style is set before showing so it applies to this opening.
        filterPopupWindow.setAnimationStyle(R.style.carsource_anim);
        if (bottomView != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                bottomView.getLocationInWindow(location);
                filterPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + bottomView.getHeight());
            } else {
                filterPopupWindow.showAsDropDown(bottomView);
            }
        }
        // The dismiss listener is replaced on each opening. It unchecks the tab and labels it from
        // isSelected, and filterPopwindow reads that label the next time it opens.
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_filter.setChecked(false);
                //判断是否选择条件，显示相应的文字
                if (isSelected()) {
                    cb_filter.setText("重设条件");
                } else {
                    cb_filter.setText("筛选");
                }
            }
        });
    }

    /**
     * Looks up every view of the filter popup. It has to run before initFilterEvent and before any
     * handler shows or hides the sections, since those use these fields.
     */
    private void initFilterView() {
        tv_title = (TextView) filterPopview.findViewById(R.id.tv_title);
        tv_title.setText("高级筛选");
        btn_back = (Button) filterPopview.findViewById(R.id.btn_back);
        btn_right = (Button) filterPopview.findViewById(R.id.btn_viewId);
        // The title bar's right button is used as the reset button here.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("重置");
        btn_right.setTextColor(getResources().getColor(R.color.refundcolor));
        rsb_age = (RangeSeekBarAge) filterPopview.findViewById(R.id.rsb_age);
        rsb_distance = (RangeSeekBarDistance) filterPopview.findViewById(R.id.rsb_distance);
        rsb_displace = (RangeSeekBarDisplace) filterPopview.findViewById(R.id.rsb_displace);
        gv_box = (AdjustScrollGridview) filterPopview.findViewById(R.id.gv_gearbox);
        gv_standard = (AdjustScrollGridview) filterPopview.findViewById(R.id.gv_standard);
        gv_color = (AdjustScrollGridview) filterPopview.findViewById(R.id.gv_color);
        tv_age = (TextView) filterPopview.findViewById(R.id.tv_carAge);
        tv_displace = (TextView) filterPopview.findViewById(R.id.tv_carDisplace);
        tv_distance = (TextView) filterPopview.findViewById(R.id.tv_carDistance);
        ll_age = (LinearLayout) filterPopview.findViewById(R.id.ll_age);
        ll_displace = (LinearLayout) filterPopview.findViewById(R.id.ll_displace);
        ll_distance = (LinearLayout) filterPopview.findViewById(R.id.ll_distance);
        ll_standard = (LinearLayout) filterPopview.findViewById(R.id.ll_standard);
        ll_color = (LinearLayout) filterPopview.findViewById(R.id.ll_color);
        ll_box = (LinearLayout) filterPopview.findViewById(R.id.ll_box);
        btn_carNum = (Button) filterPopview.findViewById(R.id.btn_carNum);
        rl_filter = (RelativeLayout) filterPopview.findViewById(R.id.rl_filter);
        ll_nocarsourcef = (LinearLayout) filterPopview.findViewById(R.id.ll_nocarsourcef);
    }

    /**
     * Wires the filter panel. Each change updates its criterion and asks for a count only; the
     * list is reloaded only by btn_carNum.
     */
    private void initFilterEvent() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the advanced criteria and closes the panel without reloading the
                // list. The sliders and grids keep what they show until the sections are rebuilt.
                minAge = "0";
                maxAge = "-1";
                minMile = "0";
                maxMile = "-1";
                minDisplacement = "0";
                maxDisplacement = "-1";
                chooseBox = "";
                chooseStandar = "";
                chooseColor = "";
                filterPopupWindow.dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置车龄 里程 排量 变速箱 排放 颜色
                if (styleList.contains("车龄")) {
                    rsb_age.reSet();
                    minAge = "0";
                    maxAge = "-1";
                }
                if (styleList.contains("里程")) {
                    rsb_distance.reSet();
                    minMile = "0";
                    maxMile = "-1";
                }
                if (styleList.contains("排量")) {
                    rsb_displace.reSet();
                    minDisplacement = "0";
                    maxDisplacement = "-1";
                }
                if (styleList.contains("变速箱")) {
                    chooseBox = "";
                    // The first option becomes selected and every other selected one is cleared,
                    // matching the state a new adapter starts in.
                    for (int i = 0; i < boxList.size(); i++) {
                        if (i == 0) {
                            boxAdapter.getIsSelected().put(i, true);
                        } else {
                            if (boxAdapter.getIsSelected().get(i)) {
                                boxAdapter.getIsSelected().put(i, false);
                            }
                        }
                    }
                    boxAdapter.notifyDataSetChanged();
                }
                if (styleList.contains("排放标准")) {
                    chooseStandar = "";
                    for (int i = 0; i < standardList.size(); i++) {
                        if (i == 0) {
                            standardAdapter.getIsSelected().put(i, true);
                        } else {
                            if (standardAdapter.getIsSelected().get(i)) {
                                standardAdapter.getIsSelected().put(i, false);
                            }
                        }
                    }
                    standardAdapter.notifyDataSetChanged();
                }
                if (styleList.contains("颜色")) {
                    chooseColor = "";
                    for (int i = 0; i < colorList.size(); i++) {
                        if (i == 0) {
                            colorAdapter.getIsSelected().put(i, true);
                        } else {
                            if (colorAdapter.getIsSelected().get(i)) {
                                colorAdapter.getIsSelected().put(i, false);
                            }
                        }
                    }
                    colorAdapter.notifyDataSetChanged();
                }
                // After the reset the count is requested through dv1, so handler1 updates the
                // confirm button.
                dv1.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);
            }
        });
        // Confirm: closes the panel and reloads page 0 with every criterion, advanced ones
        // included.
        btn_carNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopupWindow != null) {
                    filterPopupWindow.dismiss();
                }
                pageIndex = 0;
                try {
                    dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gearbox criterion is the item's position as text, so picking the first item
                // sends "0", which isSelected counts as no choice.
                chooseBox = "" + position;
                // Single selection: the clicked position is set true and every other one false,
                // then the grid is redrawn.
                for (int i = 0; i < boxList.size(); i++) {
                    if (i == position) {
                        boxAdapter.getIsSelected().put(position, true);
                    } else {
                        boxAdapter.getIsSelected().put(i, false);
                    }
                }
                boxAdapter.notifyDataSetChanged();
                // Grid clicks ask for the count through dv, so the main handler updates the
                // confirm button.
                dv.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);
            }
        });
        gv_standard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The emission standard criterion is the option text itself, not its position.
                chooseStandar = standardList.get(position);
                for (int i = 0; i < standardList.size(); i++) {
                    if (i == position) {
                        standardAdapter.getIsSelected().put(position, true);
                    } else {
                        standardAdapter.getIsSelected().put(i, false);
                    }
                }
                standardAdapter.notifyDataSetChanged();
                dv.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);
            }
        });
        gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The color criterion is the Brand id of the picked color, turned into a string.
                chooseColor = "" + colorList.get(position).getId();
                for (int i = 0; i < colorList.size(); i++) {
                    if (i == position) {
                        colorAdapter.getIsSelected().put(position, true);
                    } else {
                        colorAdapter.getIsSelected().put(i, false);
                    }
                }
                colorAdapter.notifyDataSetChanged();
                dv.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);
            }
        });
        rsb_age.setOnRangeChangeListener(new RangeSeekBarAge.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int min, int max) {
                // Age in years with 0 and 9 as the slider ends meaning no limit. Example: min 2,
                // max 9 gives minAge "2", maxAge "-1" and "2年以上" (2 years and above); min 0, max 5
                // gives maxAge "5" and "5年以下" (under 5).
                float a = (float) Math.rint(min);
                float b = (float) Math.rint(max);
                minAge = "" + (int) a;
                if (a > 0) {
                    if (b < 9) {
                        maxAge = "" + (int) b;
                        tv_age.setText((int) a + "-" + (int) b + "年");
                    } else {
                        maxAge = "-1";
                        tv_age.setText((int) a + "年以上");
                    }
                } else {
                    if (b == 9) {
                        tv_age.setText("不限");
                        maxAge = "-1";
                    } else {
                        tv_age.setText((int) b + "年以下");
                        maxAge = "" + (int) b;
                    }

                }

                // Age changes ask for the count through dv1, so handler1 updates the button.
                dv1.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);

            }
        });
        rsb_distance.setOnRangeChangeListener(new RangeSeekBarDistance.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int min, int max) {
                // Mileage in units of 10,000 km with 0 and 12 as the ends meaning no limit.
                // Example: min 3, max 8 gives "3" and "8" with the label "3-8万公里".
                float a = (float) Math.rint(min);
                float b = (float) Math.rint(max);
                minMile = "" + (int) a;
                if (a > 0) {
                    if (b < 12) {
                        maxMile = "" + (int) b;
                        tv_distance.setText((int) a + "-" + (int) b + "万公里");
                    } else {
                        maxMile = "-1";
                        tv_distance.setText((int) a + "万公里以上");
                    }
                } else {
                    if (b == 12) {
                        tv_distance.setText("不限");
                        maxMile = "-1";
                    } else {
                        tv_distance.setText((int) b + "万公里以下");
                        maxMile = "" + (int) b;
                    }

                }
                // Mileage changes ask for the count through dv2, so handler2 updates the button.
                dv2.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);
            }
        });
        rsb_displace.setOnRangeChangeListener(new RangeSeekBarDisplace.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int min, int max) {
                // Raw slider values are divided by 5, rounded and halved, giving litres in steps
                // of 0.5. Example: min 17 gives 17/5 = 3.4, rounded to 3, times 0.5 = 1.5; max 50
                // gives 10 times 0.5 = 5.0, which counts as the top end.
                float a = (float) (Math.rint(min / (float) 5) * 0.5);
                float b = (float) (Math.rint(max / (float) 5) * 0.5);
                // Formatted from a float, so a zero minimum becomes "0.0" rather than "0";
                // isSelected accepts both as the default.
                minDisplacement = "" + a;
                if (a > 0) {
                    if (b < 5) {
                        maxDisplacement = b + "";
                        tv_displace.setText(a + "-" + b + "L");
                    } else {
                        maxDisplacement = "-1";
                        tv_displace.setText(a + "L以上");
                    }
                } else {
                    // 5 L at the top with 0 at the bottom is the full range, shown as "不限" (no
                    // limit) with maxDisplacement "-1".
                    if (b == 5) {
                        tv_displace.setText("不限");
                        maxDisplacement = "-1";
                    } else {
                        tv_displace.setText(b + "L以下");
                        maxDisplacement = b + "";
                    }

                }
                // Displacement changes ask for the count through dv3, so handler3 updates the
                // button.
                dv3.getCarSourceCeadvancedFilterCount(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Search and city buttons open screens for a result handled in onActivityResult; the guide
     * image hides itself.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_search://搜索
                intent = new Intent(getActivity(), SearchCarSourceActivity.class);
                startActivityForResult(intent, CARSEARCH);
                break;
            case R.id.btn_location://选择城市
                startActivityForResult(new Intent(getActivity(), LocationActivity.class), CITYSELECTED);
                break;
            // Hides the guide image and stores carsourceRmk = "1" in the SEARCHRMK preferences.
            case R.id.iv_layer:
                img_layer.setVisibility(View.GONE);
                Map<String, String> map = new HashMap<>();
                map.put("carsourceRmk", "1");
                SharedPreferencesUtil.writeSharedprefence("SEARCHRMK", map, getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Tabs act as a group: checking one unchecks the other three, whose own callbacks then close
     * their popups. Unchecking sort or price closes its popup; the brand tab opens the brand list
     * screen, and the filter tab only opens its panel.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cb_sort) {
            if (isChecked) {
                cb_brand.setChecked(false);
                cb_price.setChecked(false);
                cb_filter.setChecked(false);
                sortPopwindow(divider);
            } else {
                if (sortPopupWindow != null) {
                    sortPopupWindow.dismiss();
                }
            }
        } else if (buttonView == cb_brand) {
            if (isChecked) {
                cb_sort.setChecked(false);
                cb_price.setChecked(false);
                cb_filter.setChecked(false);
                Intent intent = new Intent(getActivity(), BrandListActivity.class);
                startActivityForResult(intent, BRANDSELECTED);
                // Replaces the activity transition for the brand list screen with a slide in from
                // the right.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.default_anim);
            }
        } else if (buttonView == cb_price) {
            if (isChecked) {
                cb_brand.setChecked(false);
                cb_sort.setChecked(false);
                cb_filter.setChecked(false);
                // The current price tab label is passed so the popup can preselect the matching
                // bucket.
                String price = (String) cb_price.getText();
                pricePopwindow(divider, price);
            } else {
                if (pricePopupWindow != null) {
                    pricePopupWindow.dismiss();
                }
            }
        } else if (buttonView == cb_filter) {
            if (isChecked) {
                cb_sort.setChecked(false);
                cb_brand.setChecked(false);
                cb_price.setChecked(false);
                filterPopwindow(viewtop);
            }
        } else {
            if (filterPopupWindow != null) {
                filterPopupWindow.dismiss();
            }
        }
    }

    /**
     * Only RESULT_OK results are used. Each request code updates its own criteria, and then one
     * shared reload from page 0 runs for all three.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BRANDSELECTED) {
                // The brand tab was checked to open the screen, so it is unchecked when the result
                // arrives.
                cb_brand.setChecked(false);
                Brand brand = data.getExtras().getParcelable("BRAND");
                if (brand != null) {
                    // Choosing "不限车系" (any series) shows the plain "品牌" (brand) label again while
                    // still taking the returned id and level.
                    if (brand.getName().equals("不限车系")) {
                        cb_brand.setText("品牌");
                    } else {
                        cb_brand.setText(brand.getName());
                    }
                    carId = brand.getId();
                    if (Utilities.isNull(carId)) {
                        carId = "";
                    }
                    level = brand.getLevel();
                    if (Utilities.isNull(level)) {
                        level = "";
                    }
                    // A brand choice replaces any search keyword, so the two never apply together.
                    keywordSearch = "";
                } else {
                    cb_brand.setText("品牌");
                    carId = "";
                    level = "";
                }
            } else if (requestCode == CITYSELECTED) {
                Brand brand = data.getExtras().getParcelable("city");
                if (brand != null) {
                    // The adapter is told the new city right away so the rows shown until the
                    // reload use it.
                    adapter.setCity(brand.getName());
                    adapter.notifyDataSetChanged();
                    cityId = brand.getId();
                    if (Utilities.isNull(cityId)) {
                        cityId = "";
                    }
                    cityKeyword = brand.getName();
                    // The button label is updated through the handler's queue after the criteria
                    // are set.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btn_location.setText(cityKeyword);
                        }
                    });


                }
            } else if (requestCode == CARSEARCH) {
                // The search result arrives as a Brand whose name becomes the keyword, with its id
                // and level replacing the brand criteria; the brand tab is reset because the
                // search result replaces them.
                Brand brand = data.getParcelableExtra("brand");
                if (brand != null) {
                    keywordSearch = brand.getName();
                    if (Utilities.isNull(keywordSearch)) {
                        keywordSearch = "";
                    }
                    btn_search.setText(keywordSearch);
                    carId = brand.getId();
                    if (Utilities.isNull(carId)) {
                        carId = "";
                    }
                    level = brand.getLevel();
                    if (Utilities.isNull(level)) {
                        level = "";
                    }
                    cb_brand.setText("品牌");

                } else {
                    keywordSearch = "";
                }
            }
            // Every accepted result restarts paging at 0, so the handler replaces the list.
            pageIndex = 0;
            try {
                dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shared by the list response branch and the city result; created in initView.
     */
    private CarSourceAdapter adapter;

    private BaiduListenser locationListener;

    /**
     * With location permission already held, the client starts and BaiduListenser sends the first
     * request. Otherwise permission is requested: any grant starts the client, even a partial one,
     * and a refusal requests the list at once with isLocation still "0" and the current city
     * fields.
     */
    private void getLocation() {
        if (XXPermissions.isHasPermission(getActivity(), Permission.Group.LOCATION)) {
            locationClient.start();
        } else {
            XXPermissions.with(getActivity())
                    .permission(Permission.Group.LOCATION)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            locationClient.start();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            try {
                                dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * Takes the first fix only: the client is stopped, the city becomes the search city ("全国" for
     * nationwide when empty) and one list request is sent marked with isLocation "1", so an empty
     * answer triggers the nationwide fallback in the main handler.
     */
    private class BaiduListenser implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            locationClient.stop();
            cityKeyword = bdLocation.getCity();
            if (Utilities.isNull(cityKeyword)) {
                cityKeyword = "全国";
            }
            // The button text is set through the handler, so it runs on the thread that created
            // the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    btn_location.setText(cityKeyword);
                }
            });
            isLocation = "1";
            try {
                dv.getCarSourceList(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice, minAge, maxAge, minMile, maxMile, minDisplacement, maxDisplacement, chooseBox, chooseStandar, chooseColor, pageIndex, isLocation);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only the search button's text is cleared; keywordSearch keeps its value and still applies to
     * later requests.
     */
    @Override
    public void onStop() {
        super.onStop();
        btn_search.setText("");
    }

    /**
     * Stops the location client in case no fix arrived yet, and closes the loading dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
        if (loading != null) {
            loading.dismiss();
        }

    }



    /**
     * Handler for dv4. It builds the filter sections the same way as the main handler. Its count
     * branch also switches the filter panel between its empty message and its body, and when the
     * count is above zero requests the sections again through dv4, whose response also returns
     * here.
     */
    private Handler handler4 = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    case 327697:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                mapData = (Map<String, Object>) ro.getData();
                                List<Map<String, Object>> dataList = (List<Map<String, Object>>) mapData.get("dataList");
                                styleList = (List<String>) mapData.get("styleList");
                                if (styleList.contains("车龄")) {
                                    ll_age.setVisibility(View.VISIBLE);
                                } else {
                                    ll_age.setVisibility(View.GONE);
                                }
                                if (styleList.contains("里程")) {
                                    ll_distance.setVisibility(View.VISIBLE);
                                } else {
                                    ll_distance.setVisibility(View.GONE);
                                }
                                if (styleList.contains("排量")) {
                                    ll_displace.setVisibility(View.VISIBLE);
                                } else {
                                    ll_displace.setVisibility(View.GONE);
                                }
                                if (styleList.contains("变速箱")) {
                                    ll_box.setVisibility(View.VISIBLE);
                                    int position = styleList.indexOf("变速箱");
                                    boxList = (List<String>) dataList.get(position).get("items");
                                    boxAdapter = new BoxAdapter();
                                    gv_box.setAdapter(boxAdapter);
                                } else {
                                    ll_box.setVisibility(View.GONE);
                                }
                                if (styleList.contains("排放标准")) {
                                    ll_standard.setVisibility(View.VISIBLE);
                                    int position = styleList.indexOf("排放标准");
                                    standardList = (List<String>) dataList.get(position).get("items");
                                    standardAdapter = new StandardAdapter();
                                    gv_standard.setAdapter(standardAdapter);
                                } else {
                                    ll_standard.setVisibility(View.GONE);
                                }

                                if (styleList.contains("颜色")) {
                                    ll_color.setVisibility(View.VISIBLE);
                                    int position = styleList.indexOf("颜色");
                                    colorList = (List<Brand>) dataList.get(position).get("colorList");
                                    colorAdapter = new ColorAdapter();
                                    gv_color.setAdapter(colorAdapter);
                                } else {
                                    ll_color.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                    case 327698:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                String count = (String) ro.getData();
                                if (Utilities.isNull(count)) {
                                    carCount = 0;
                                } else {
                                    carCount = Integer.valueOf(count);
                                }
                                // Zero or fewer matches hide the filter body and the reset button
                                // so only the empty message shows.
                                if (carCount <= 0) {
                                    ll_nocarsourcef.setVisibility(View.VISIBLE);
                                    rl_filter.setVisibility(View.GONE);
                                    btn_right.setVisibility(View.GONE);
                                } else {
                                    btn_right.setVisibility(View.VISIBLE);
                                    ll_nocarsourcef.setVisibility(View.GONE);
                                    rl_filter.setVisibility(View.VISIBLE);
                                    dv4.getCarSourceCeadvancedFilterJson(keywordSearch, cityKeyword, cityId, sort, carId, level, minPrice, maxPrice);
                                }
                                btn_carNum.setText("查看" + carCount + "辆符合条件的车");
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * Handler for dv3, which carries displacement counts; it only updates carCount and the confirm
     * button.
     */
    private Handler handler3 = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    case 327698:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                String count = (String) ro.getData();
                                if (Utilities.isNull(count)) {
                                    carCount = 0;
                                } else {
                                    carCount = Integer.valueOf(count);
                                }
                                btn_carNum.setText("查看" + carCount + "辆符合条件的车");
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * Handler for dv2, which carries mileage counts; it only updates carCount and the confirm
     * button.
     */
    private Handler handler2 = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    case 327698:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                String count = (String) ro.getData();
                                if (Utilities.isNull(count)) {
                                    carCount = 0;
                                } else {
                                    carCount = Integer.valueOf(count);
                                }
                                btn_carNum.setText("查看" + carCount + "辆符合条件的车");
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * Handler for dv1, used by the reset button and the age slider; it only updates carCount and
     * the confirm button.
     */
    private Handler handler1 = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    case 327698:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                String count = (String) ro.getData();
                                if (Utilities.isNull(count)) {
                                    carCount = 0;
                                } else {
                                    carCount = Integer.valueOf(count);
                                }
                                btn_carNum.setText("查看" + carCount + "辆符合条件的车");
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), ro.getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * Reports whether any advanced criterion differs from its default. && binds tighter than ||,
     * so each choice criterion counts only when it is neither "" nor "0", and the minimum
     * displacement only when it is neither "0" nor "0.0". Example: chooseBox "0" with everything
     * else at default returns false.
     */
    public boolean isSelected() {
        return !"0".equals(minAge) || !"-1".equals(maxAge) || !"0".equals(minMile) || !"-1".equals(maxMile)
                || !"0".equals(minDisplacement) && !"0.0".equals(minDisplacement) || !"-1".equals(maxDisplacement)
                || !"".equals(chooseBox) && !"0".equals(chooseBox)
                || !"".equals(chooseStandar) && !"0".equals(chooseStandar)
                || !"".equals(chooseColor) && !"0".equals(chooseColor);
    }
}
