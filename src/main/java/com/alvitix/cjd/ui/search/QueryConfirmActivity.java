/*
 * Shows a confirmation screen built from a map passed in the starting intent, then places an order
 * when the user confirms. onCreate runs initView, initData and setAllEvents in that order, because
 * initData writes into the views that initView looks up. The next button calls dv.buy with the
 * stored VIN, the user's id and token, and the map's license and engine values. The handler's
 * reply branch then opens the report detail page, sends the user to buy a package after saving the
 * order id, or shows a toast. The map, vin and userInfo fields are shared state that is read again
 * at click time.
 */
package com.alvitix.cjd.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.QueryConfirm;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.buyfeeset.BuyFeesetActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 确认查询：显示VIN码对应的品牌车型、报告价格和剩余报告数，确认后用报告余额下单
 */
public class QueryConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same string goes to onPageStart in onResume and onPageEnd in onPause, so the two calls pair
     * up.
     */
    private final String mPageName = "QueryConfirmActivity";
    private Button btn_back, btn_next;
    private TextView tv_title, tv_VIN, tv_brand, tv_model, tv_notice, tv_price, tv_balance;
    private LinearLayout ll_brandList;
    private MyProgressDialog dialog_loading;
    private DataVolley dv;
    private UserInfo userInfo;
    /**
     * Extras map from the starting intent. initData casts its values directly, so the caller must
     * put Strings under vin, brand and modelInfo, and a List of QueryConfirm under brandList,
     * which is iterated without a null check.
     */
    private Map<String, Object> map;
    private String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_query_confirm);
        CjdApplication.getInstance().addActivity(this);
        initView();
        initData();
        setAllEvents();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认查询");
        tv_VIN = (TextView) findViewById(R.id.tv_VIN);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_model = (TextView) findViewById(R.id.tv_model);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        ll_brandList = (LinearLayout) findViewById(R.id.ll_brandList);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }

    private void initData() {
        dialog_loading = new MyProgressDialog(this);
        // DataVolley is given the handler defined below, whose handleMessage processes the reply
        // to the buy request.
        dv = new DataVolley(handler, this);
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
        map = (Map<String, Object>) getIntent().getSerializableExtra("map");
        vin = (String) map.get("vin");
        tv_VIN.setText("VIN " + vin);
        tv_brand.setText((String) map.get("brand"));
        tv_model.setText((String) map.get("modelInfo"));
        // 异常VIN码：显示提示信息，仍可查询
        if ("1".equals(map.get("isException"))) {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText((String) map.get("vin_msg"));
        }
        List<QueryConfirm> brandList = (List<QueryConfirm>) map.get("brandList");
        // Each entry becomes one plain TextView reading title：desc, added in list order; an empty
        // list adds nothing.
        for (QueryConfirm qc : brandList) {
            TextView tv = new TextView(this);
            tv.setText(qc.getTitle() + "：" + qc.getDesc());
            ll_brandList.addView(tv);
        }
        // The values are concatenated as Objects, so a price of 10 shows 报告价格：10元 and a missing
        // key prints null in its place.
        tv_price.setText("报告价格：" + map.get("price") + "元");
        tv_balance.setText("剩余报告：" + map.get("useBlance") + "份");
    }

    private void setAllEvents() {
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:// 确认查询：下单并用报告余额支付
                // The loading dialog opens after the request is sent and closes only in the
                // handler's 8198 branch.
                dv.buy(vin, userInfo.getUserId(), userInfo.getToken(), (String) map.get("license"),
                        (String) map.get("engine"));
                dialog_loading.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * so handleMessage runs on the main thread and may touch views. Messages with any other what
     * value are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResultObject ro = (ResultObject) msg.obj;
            switch (msg.what) {
                case 8198:
                    // ro.isSuccess is checked first and its message is toasted on failure; only
                    // after that is the server code in info compared, as a String.
                    if (ro.isSuccess()) {
                        Info info = ro.getInfo();
                        Map<String, String> data = (Map<String, String>) ro.getData();
                        if ("200".equals(info.getSuccess())) {// 支付成功，查看报告
                            Intent intent = new Intent(QueryConfirmActivity.this, ReportDetailActivity.class);
                            intent.putExtra("orderId", data.get("reportOrderId"));
                            intent.putExtra("barHidden", "0");
                            intent.putExtra("barStyle", "0");
                            startActivity(intent);
                            // Finishing after startActivity keeps back navigation from returning
                            // to this confirmation screen.
                            finish();
                        } else if ("1".equals(info.getSuccess())) {// 余额不足，购买套餐
                            // BuyFeesetActivity is started with no extras, so the order id and the
                            // "search" markers reach it only through shared preferences.
                            SharedPreferencesUtil.saveOrderId(getApplicationContext(), data.get("reportOrderId"));
                            SharedPreferencesUtil.saveTag(getApplicationContext(), "search");
                            SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "search");
                            startActivity(new Intent(QueryConfirmActivity.this, BuyFeesetActivity.class));
                            finish();
                        } else {
                            Utilities.showToastTop(QueryConfirmActivity.this, info.getMessage());
                        }
                    } else {
                        Utilities.showToastTop(QueryConfirmActivity.this, ro.getMessage());
                    }
                    // Reached on every outcome of the reply, including both toast paths.
                    dialog_loading.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
