/*
 * Provides brand and model search for car sources and returns the chosen Brand through setResult.
 * On open, it shows up to six stored search-history brands in a grid and hides the grid when there
 * are none. Each text change sends the keyword to DataVolley. The handler then shows the result
 * list, the history, or the no-result panel. Picking a result or submitting the search key upserts
 * the brand into the DB history with a timestamp; picking a history item returns it as is.
 */
package com.alvitix.cjd.ui.carsource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DESC:车源搜索  品牌车型搜索界面
 */
public class SearchCarSourceActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_cancle;
    private Button btn_clear;
    private LinearLayout ll_his;
    private LinearLayout ll_nocarsource;
    private ClearEditText et_search;
    private ListView lv_car;
    private GridView gv_city;
    /**
     * Grid adapter over hisList; it reads the field on every call, so clearing hisList empties the
     * grid after notifyDataSetChanged.
     */
    private HistoryBrandAdapetr historyAdapetr;
    private SearchBrandAdapter searchAdapter;
    private ResultObject ro;
    private DBManager dbManager;
    private List<Brand> hisList = new ArrayList<>();
    /**
     * Replaced by each search response rather than filled in place; searchAdapter and the list
     * click handler both read this field.
     */
    private List<Brand> searchList = new ArrayList<>();
    private Map<String, Object> map = new HashMap<>();
    private DataVolley dv;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    // The only handled message code; a failed ro shows its message and leaves
                    // every panel as it was.
                    case 327696:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            String flag = info.getSuccess();
                            if ("200".equals(flag)) {
                                // Rebinding searchAdapter below makes the ListView read the newly
                                // assigned searchList.
                                searchList = (List<Brand>) ro.getData();
                                if (searchList.size() > 0) {
                                    lv_car.setVisibility(View.VISIBLE);
                                    ll_his.setVisibility(View.GONE);
                                    ll_nocarsource.setVisibility(View.GONE);
                                    lv_car.setAdapter(searchAdapter);
                                } else {
                                    // An empty result means different things: with an empty search
                                    // box (e.g. the user deleted the text) the history comes back
                                    // if there is any; with text typed, the no-result panel shows
                                    // instead.
                                    lv_car.setVisibility(View.GONE);
                                    if (Utilities.isNull(et_search.getText().toString())) {
                                        ll_nocarsource.setVisibility(View.GONE);
                                        if (hisList.size() > 0) {
                                            ll_his.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_his.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ll_his.setVisibility(View.GONE);
                                        ll_nocarsource.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A non-"200" answer hides the results and the no-result panel but
                                // leaves the history panel as it was, then shows the server
                                // message.
                                lv_car.setVisibility(View.GONE);
                                ll_nocarsource.setVisibility(View.GONE);
                                Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getApplicationContext(), ro.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CjdApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_carsource_search);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ll_his = findViewById(R.id.ll_his);
        btn_cancle = findViewById(R.id.btn_cancle);
        btn_clear = findViewById(R.id.btn_clear);
        et_search = findViewById(R.id.et_search);
        lv_car = findViewById(R.id.lv_car);
        gv_city = findViewById(R.id.gv_history);
        ll_nocarsource = findViewById(R.id.ll_nocarsource);
    }

    private void initData() {
        dbManager = new DBManager(getApplicationContext());
        // History is capped at six: a list of 6 or fewer becomes hisList itself; a longer one has
        // only indexes 0 to 5 copied in.
        List<Brand> brands = dbManager.queryBrandList();
        if (brands.size() > 0) {
            ll_his.setVisibility(View.VISIBLE);
            ll_nocarsource.setVisibility(View.GONE);
            if (brands.size() <= 6) {
                hisList = brands;
            } else {
                for (int i = 0; i < 6; i++) {
                    hisList.add(brands.get(i));
                }
            }
        } else {
            ll_his.setVisibility(View.GONE);
        }
        // Must exist before initEvent attaches the text watcher, which calls dv on every edit.
        dv = new DataVolley(handler, getApplicationContext());
        searchAdapter = new SearchBrandAdapter();
        historyAdapetr = new HistoryBrandAdapetr();
        gv_city.setAdapter(historyAdapetr);
    }

    private void initEvent() {
        btn_cancle.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String brandname = searchList.get(position).getName();
                Brand brand = searchList.get(position);
                // Save time is the current time as a 14-digit year-to-second string; the upsert
                // below keys on the brand name, so picking a stored brand only refreshes its time.
                brand.setSaveTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
                List<String> brands = dbManager.queryBrand();
                if (brands.contains(brandname)) {
                    dbManager.updateBrands(brand);
                } else {
                    dbManager.addBrands(brand);
                }
                // The result intent has no target component; the caller reads the "brand" extra.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("brand", brand);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including deleting the last character, so an empty keyword
                // is also sent and its reply brings the history view back.
                dv.getBrandAndVehicleTypeByKeyword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String brandname = et_search.getText().toString();
                    Brand brand = new Brand();
                    brand.setName(brandname);
                    brand.setSaveTime(getCurrentTime());
                    List<String> brands = dbManager.queryBrand();
                    // Free text is written to history only when non-empty, but a Brand with that
                    // name, even an empty one, is still returned.
                    if (!Utilities.isNull(brandname)) {
                        if (brands.contains(brandname)) {
                            dbManager.updateBrands(brand);
                        } else {
                            dbManager.addBrands(brand);
                        }
                    }
                    // The intent names MainActivity but is used only as the setResult payload,
                    // with "tag" set to "carsource" beside the brand.
                    Intent intent = new Intent(SearchCarSourceActivity.this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("brand", brand);
                    intent.putExtras(bundle);
                    intent.putExtra("tag", "carsource");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return true;
                }
                return false;
            }
        });
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history pick is returned without writing to the DB, so its stored save time is
                // not refreshed.
                Brand brand = hisList.get(position);
                Intent intent = new Intent(SearchCarSourceActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("brand", brand);
                intent.putExtras(bundle);
                intent.putExtra("tag", "carsource");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Clears memory and storage together: the grid is emptied first, then all stored
                // brands are deleted and the panel hidden.
                hisList.clear();
                historyAdapetr.notifyDataSetChanged();
                dbManager.delAllBrands();
                ll_his.setVisibility(View.GONE);
                break;
            case R.id.btn_cancle:
                // Cancel still reports RESULT_OK, but with no "brand" extra, only the "carsource"
                // tag, so callers must handle a missing brand.
                Intent intent = new Intent(SearchCarSourceActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("tag", "carsource");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DB opened in initData; no handler here uses dbManager after this point.
        dbManager.closeDB();
    }

    /**
     * Adapter for the search results. It rows the current searchList, showing each brand's name in
     * a reused single-text item view.
     */
    private class SearchBrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv_onlytv, null);
            }
            TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
            tv_content.setText(searchList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Adapter for the history grid. It shows each hisList brand name and hides the right-hand
     * viewRight divider on every third item (positions 2, 5, 8 and so on).
     */
    public class HistoryBrandAdapetr extends BaseAdapter {
        @Override
        public int getCount() {
            return hisList.size();
        }

        @Override
        public Object getItem(int position) {
            return hisList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_gv_historys, null);
            }
            TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
            tv_content.setText(hisList.get(position).getName());
            View viewRight = ViewHolder.get(convertView, R.id.viewRight);
            // position % 3 == 2 selects the last item of each group of three, e.g. position 5
            // hides its viewRight while positions 3 and 4 keep it.
            if (position % 3 == 2) {
                viewRight.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
