/*
 * Shows a city picker for car sources and returns the chosen city to the caller through setResult.
 * On create, it reads up to six stored recent cities from DBManager, starts a one-shot Baidu
 * location fix, and requests the city list through DataVolley. The handler receives that response,
 * builds the side index and the sectioned totalList (located city, recent, hot, then the server's
 * sections) and binds it to CityAdapter. When the fix arrives, the listener stores cityKeyword and
 * pushes it into the adapter. Each adapter callback writes the picked city into the DB history
 * (update if the name exists, else add), then finishes with a slide animation.
 */
package com.alvitix.cjd.ui.carsource;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.CityAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.PinnedHeaderListView;
import com.alvitix.cjd.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DESC:车源 城市定位选择
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onRequestPermissionsResult to tell the location permission answer
     * apart from other requests.
     */
    private static int REQUEST_LOCATION = 1;

    private ImageView img_close;
    private Button btn_search;
    private TextView tv_location;
    private TextView tvShow;
    private PinnedHeaderListView lv_city;
    private SideBar sideBar;
    private CityAdapter adapter;
    private ResultObject ro;
    /**
     * Hot-city section items, replaced by the server's "hotList" and later indexed by position in
     * hotStyle.
     */
    private List<Brand> hotList = new ArrayList<>();
    /**
     * Side-bar labels; entry k is meant to line up with adapter section k when the side bar jumps
     * the list.
     */
    private List<String> indexList = new ArrayList<>();
    private Map<String, Object> mapData;
    private ArrayList<Map<String, Object>> dataList = new ArrayList<>();
    private LocationClient locationClient;
    private BDListenser locationListener = new BDListenser();
    private DataVolley dv;
    /**
     * Name of the located city, empty until the first fix and "全国" when the fix has no city; read
     * by createData and locationStyle.
     */
    private String cityKeyword = "";
    private DBManager dbManager;
    private List<Brand> hisList = new ArrayList<>();
    /**
     * Sections currently shown by the adapter, in display order; cityStyle indexes it by section
     * number, so it must be the same list given to adapter.setList.
     */
    private List<Map<String, Object>> totalList;
    /**
     * Created on the main thread during construction, so both DataVolley responses and the
     * Runnable posted by BDListenser run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    // The only message code this screen handles; any other code falls to default
                    // and is ignored.
                    case 327688:
                        // Two failure levels: ro.isSuccess() false shows ro's own message, while a
                        // response whose info flag is not "200" shows info.getMessage().
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            String flag = info.getSuccess();
                            if ("200".equals(flag)) {
                                mapData = (Map<String, Object>) ro.getData();
                                List<String> indexNames = (List<String>) mapData.get("indexList");
                                // The two fixed labels come first so positions 0 and 1 of the
                                // index belong to the located-city and recent sections, before the
                                // server's own index names.
                                indexList.add("定");
                                indexList.add("最");
                                // initData sends this request once, so indexList is filled once; a
                                // second response would append the labels again.
                                indexList.addAll(indexNames);
                                dataList = (ArrayList<Map<String, Object>>) mapData.get("dataList");
                                hotList = (List<Brand>) mapData.get("hotList");
                                sideBar.setData(indexList);//设置右侧索引条数据
                                // Recent cities from the DB, hot cities and the server sections
                                // are merged here; the adapter only gets data after this call
                                // assigns totalList.
                                createData(hisList, hotList, dataList);
                                adapter.setList(totalList);
                                lv_city.setAdapter(adapter);
                            } else {
                                Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getApplicationContext(), ro.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CjdApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_location);
        initView();
        initData();
        initEvent();
    }

    /**
     * Builds the section list the adapter renders: a section is a map with "style" (picks the
     * callback), "title" and "items" (a List<Brand>). The fixed order is location (0), last (1),
     * hot (2), then every map from mapList unchanged. The result is stored in totalList as well as
     * returned, replacing any earlier list.
     */
    public List<Map<String, Object>> createData(List<Brand> hisList,
                                                List<Brand> hotList, List<Map<String, Object>> mapList) {
        totalList = new ArrayList<>();
        Map<String, Object> loactionCity = new HashMap<>();
        Brand city = new Brand();
        // Takes cityKeyword as it is at call time, which is still "" if the fix has not arrived;
        // the listener later sends the real name with adapter.setCity.
        city.setName(cityKeyword);
        List<Brand> cityList = new ArrayList<>();
        cityList.add(city);
        loactionCity.put("style", "location");
        loactionCity.put("title", "定位城市");
        loactionCity.put("items", cityList);

        Map<String, Object> lastCity = new HashMap<>();
        lastCity.put("style", "last");
        lastCity.put("title", "最近访问");
        // The hisList object itself is used, not a copy, so lastStyle's hisList.get(position)
        // matches what this section shows.
        lastCity.put("items", hisList);

        Map<String, Object> hotCity = new HashMap<>();
        hotCity.put("style", "hot");
        hotCity.put("title", "热门城市");
        hotCity.put("items", hotList);
        totalList.add(loactionCity);
        totalList.add(lastCity);
        totalList.add(hotCity);
        totalList.addAll(mapList);
        return totalList;
    }

    private void initView() {
        img_close = findViewById(R.id.img_close);
        tvShow = findViewById(R.id.tv_show);
        lv_city = findViewById(R.id.lv_city);
        sideBar = findViewById(R.id.sidebar);
        sideBar.setTextView(tvShow);
        btn_search = findViewById(R.id.btn_search);
    }

    private void initData() {
        locationClient = new LocationClient(getApplicationContext());
        adapter = new CityAdapter(getApplicationContext());
        dbManager = new DBManager(getApplicationContext());
        // Keeps at most six recent cities: with 4 rows the query list itself becomes hisList; with
        // 9 rows only indexes 0 to 5 are copied into the existing empty list.
        List<Brand> cities = dbManager.queryCitiesList();
        if (cities.size() <= 6) {
            hisList = cities;
        } else {
            for (int i = 0; i < 6; i++) {
                hisList.add(cities.get(i));
            }
        }
        locationClient = new LocationClient(getApplicationContext());
        // Options must be set on the client before start(), and the listener registered before
        // getLocation() starts it, or the first fix would be missed.
        initLocation();
        locationClient.registerLocationListener(locationListener);
        getLocation();
        // The response arrives later in handler; until then the list has no adapter set.
        dv = new DataVolley(handler, getApplicationContext());
        dv.getCarSourceCityJson();
    }

    private void initEvent() {
        img_close.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Converts a side-bar label into a list row: the loop adds each earlier section's
                // item count plus one for its header row. Example: touching the label at index 2
                // with sections of 1 and 4 items gives pos = (1+1)+(4+1) = 7. A label not in
                // indexList gives -1, the loop does not run, and the list jumps to row 0.
                int position = indexList.indexOf(s);
                int pos = 0;
                for (int i = 0; i < position; i++) {
                    pos = pos + adapter.getCountForSection(i) + 1;
                }
                lv_city.setSelection(pos);
            }
        });
        adapter.setListenser(new CityAdapter.CityListenser() {
            @Override
            public void locationStyle(int section, int position, TextView tv_location) {
                // The located city is built fresh from cityKeyword, not taken from the list, so it
                // reflects the latest fix.
                Brand city = new Brand();
                city.setName(cityKeyword);
                city.setSaveTime(getCurrentTime());
                // An empty name is never written to the DB history, but it is still returned to
                // the caller below.
                if (!Utilities.isNull(city.getName())) {
                    List<String> cities = dbManager.queryCities();
                    // Upsert by name: queryCities gives the stored names, so an existing city only
                    // gets its save time refreshed and no duplicate row is added.
                    if (cities.contains(city.getName())) {
                        dbManager.updateCities(city);
                    } else {
                        dbManager.addCities(city);
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("city", city);
                intent.putExtras(bundle);
                LocationActivity.this.setResult(Activity.RESULT_OK, intent);
                LocationActivity.this.finish();
                // Called after finish() so the exit uses the left_in/right_out slide.
                LocationActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            @Override
            public void lastStyle(int section, int position) {
                // position indexes hisList directly because the "last" section's items are that
                // same list object.
                Brand city = hisList.get(position);
                List<String> cities = dbManager.queryCities();
                city.setSaveTime(getCurrentTime());
                if (cities.contains(city.getName())) {
                    dbManager.updateCities(city);
                } else {
                    dbManager.addCities(city);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("city", city);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                LocationActivity.this.finish();
                LocationActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            @Override
            public void hotStyle(int section, int position) {
                Brand city = hotList.get(position);
                List<String> cities = dbManager.queryCities();
                city.setSaveTime(getCurrentTime());
                if (cities.contains(city.getName())) {
                    dbManager.updateCities(city);
                } else {
                    dbManager.addCities(city);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("city", city);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                LocationActivity.this.finish();
                LocationActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            @Override
            public void cityStyle(int section, int position) {
                // Server sections sit at their own index in totalList, so the section number
                // selects the map and its "items" list selects the city.
                Map<String, Object> map = totalList.get(section);
                List<Brand> itemList = (List<Brand>) map.get("items");
                Brand city = itemList.get(position);
                List<String> cities = dbManager.queryCities();
                city.setSaveTime(getCurrentTime());
                if (cities.contains(city.getName())) {
                    dbManager.updateCities(city);
                } else {
                    dbManager.addCities(city);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("city", city);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                LocationActivity.this.finish();
                LocationActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            @Override
            public void transTv(TextView tv) {
                // Keeps the TextView the adapter passes back for the located city.
                tv_location = tv;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new fix on every resume; the listener stops the client after each fix, so each
        // resume yields at most one update.
        if (locationClient != null) {
            locationClient.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                Intent intent = new Intent(LocationActivity.this, CitySearchActivty.class);
                startActivity(intent);
                break;
            case R.id.img_close:
                LocationActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private void getLocation() {
        // Starts location only when the location permission group is already held; otherwise the
        // located-city entry keeps its current text.
        if (XXPermissions.isHasPermission(LocationActivity.this, Permission.Group.LOCATION)) {
            locationClient.start();
        }
    }


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        // Address data is requested so the fix carries the city name read by onReceiveLocation.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setPriority(2);
        locationClient.setLocOption(option);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the fix starts at once and a toast confirms it; on a denial only the toast
        // shows and no location is requested.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationClient.start();
                Utilities.showToastCenterGray(getApplicationContext(), "地理位置权限已开启");
            } else {
                shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION");
                Utilities.showToastCenterGray(getApplicationContext(), "地理位置权限已被禁止");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client so no fix is delivered to this finished activity.
        locationClient.stop();
    }

    /**
     * Receives fixes from the location SDK. It takes only the first one, then hands the city name
     * to the adapter on the UI thread.
     */
    private class BDListenser implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Stopped right away so later fixes do not keep overwriting cityKeyword.
            locationClient.stop();
            cityKeyword = location.getCity();
            // A fix without a city, for example one without address data, falls back to "全国" so
            // the located-city entry is never blank.
            if (Utilities.isNull(cityKeyword)) {
                cityKeyword = "全国";
            }
            // The SDK callback may run off the main thread, so the adapter update is posted to
            // handler, which runs on the UI thread.
            LocationActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setCity(cityKeyword);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
