/*
 * Drives the checkout screen for buying a fee set: it reads the order and points figures from the
 * launching Intent, shows the amount due, and lets the user choose balance, WeChat Pay or Alipay.
 * pointsRule recomputes the displayed total and the points to spend on every payment-mode or
 * toggle change, and the pay button then either asks the server to settle an existing order from
 * the balance or places a new order for the amount on screen. Server replies come back through
 * handler; a third-party order is then paid through the Alipay SDK on a worker thread or through a
 * WeChat prepay request in GetPrepayIdTask.
 */
package com.alvitix.cjd.ui.buyfeeset;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyFeesetBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Name reported to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "未支付购买";

    private TextView tv_title, tvbuyNum, tvFeesetDesc, tvContentDesc, tvPrice, tvTotal,tv_points;
    private RelativeLayout rlAlipay, rlWx, rlBalance,rlPoints;
    private ImageView imgAlipay, imgWX, imgBalance,imgRules;
    private Button btnBack, btnPay;
    private ToggleButton tb_points;

    /**
     * Mode codes passed to buyFeesetOrder, and compared in pay() with the mode carried by the
     * server's order reply to pick the payment channel.
     */
    private static final Integer PAY_ALIPAY = 12;
    private static final Integer PAY_WEIXIN = 11;
    /**
     * Defaults to 1 but is replaced by the "num" extra whenever extras exist; a value of 0 blocks
     * third-party payment in onClick.
     */
    private Integer num = 1;    // 购买件数
    private ArrayList<Feeset> arrayList = new ArrayList<Feeset>();
    /**
     * WeChat is the third-party mode in effect until the Alipay row is tapped; it is ignored while
     * isPayBalance is true.
     */
    private int payMode = PAY_WEIXIN;

    // 余额支付
    private String price = "0";
    /**
     * Copied from the launching extras; orderId and vin are used only by the balance path,
     * feesetId only by the third-party order.
     */
    private String feesetId, orderId, vin;
    /**
     * Kept as strings and parsed on every pointsRule call, so canUseIntegral must hold an integer
     * and integralRate a decimal number or the parse throws.
     */
    private String canUseIntegral, integralRate, isShowIntegral;
    /**
     * Starts true, so the first total computed in initView is the balance-mode one, which is ¥0
     * unless canUseIntegral is -1.
     */
    private boolean isPayBalance = true;
    private UserInfo userInfo;
    private DataVolley dv;
    private String rulesTitle;
    private List<String> ruleList;
    private MyProgressDialog dialog_loading;

    /************************************************微信******************************/
    private String entity;
    private WeiXinUtil weiXinUtil = new WeiXinUtil();

    //--------------------------积分-----------------------------
    private Map<String, Object> map = new HashMap<>();
    /**
     * Despite the name it holds a count of points, not yuan: pointsRule stores either the points
     * matching the deduction or all usable points, or "0" when the toggle is off.
     */
    private String pointsMoney = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyfeeset_balance);
        CjdApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        rlWx.setOnClickListener(this);
        rlBalance.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        imgRules.setOnClickListener(this);
        //--------------------------积分------------------------------------------
        tb_points.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                pointsRule(price,integralRate,canUseIntegral,num,b,false);
            }
        });

    }

    /**
     * Binds the views, fills the order summary from the extras and computes the first total; with
     * no extras the price and total stay at ¥0 and the points row keeps its layout visibility.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("支付");
        tvbuyNum = (TextView) findViewById(R.id.tv_buynum);
        tvFeesetDesc = (TextView) findViewById(R.id.tv_feesetdesc);
        tvContentDesc = (TextView) findViewById(R.id.tv_contentDesc);

        tvPrice = (TextView) findViewById(R.id.tv_buyprice);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvPrice.setText("¥0");
        tvTotal.setText("¥0");

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTotal = (TextView) findViewById(R.id.tv_total);

        imgAlipay = (ImageView) findViewById(R.id.img_selsect_alipay);
        imgWX = (ImageView) findViewById(R.id.img_select_wx);
        imgBalance = (ImageView) findViewById(R.id.img_select_balance);
        rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        rlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
        rlPoints = (RelativeLayout) findViewById(R.id.rl_points);
        dialog_loading = new MyProgressDialog(this);

        //--------------------------------积分---------------------------
        imgRules = (ImageView) findViewById(R.id.img_points);     // 积分规则
        tb_points = (ToggleButton) findViewById(R.id.tb_points);
        tv_points = (TextView) findViewById(R.id.tv_points);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras carry numbers as strings; a missing or non-numeric "num" throws here.
            num = Integer.parseInt(bundle.getString("num"));
            tvbuyNum.setText(num + "份");
            tvFeesetDesc.setText(bundle.getString("title"));
            tvContentDesc.setText(bundle.getString("content"));
            price = bundle.getString("price");
            feesetId = bundle.getString("feesetId");
            orderId = bundle.getString("orderId");
            vin = bundle.getString("vin");

            //--------------------------------------------积分-------------------------------------------------
            canUseIntegral = bundle.getString("canUseIntegral");
            integralRate = bundle.getString("integralRate");
            isShowIntegral = bundle.getString("isShowIntegral");
            rulesTitle = bundle.getString("rulesTitle");
            ruleList = (List<String>) bundle.getSerializable("ruleList");
            // isShowIntegral must be present whenever extras exist, as calling equals on null
            // throws; only "1" shows the points row.
            if (isShowIntegral.equals("1")) {
                rlPoints.setVisibility(View.VISIBLE);
            } else {
                rlPoints.setVisibility(View.GONE);
            }

            // The toggle's layout state is passed in, so the screen opens with the total that
            // matches its default check state.
            pointsRule(price,integralRate,canUseIntegral,num,tb_points.isChecked(),isPayBalance);
        }
    }

    /**
     * DataVolley is given handler, so every request result it makes arrives as a Message in
     * handler.handleMessage.
     */
    private void initData() {
        dv = new DataVolley(handler, this);
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Balance payment shows ¥0 as the amount to pay, and pointsRule then locks the points
            // toggle off.
            case R.id.rl_balance:
                tvPrice.setText("¥0");
                tvTotal.setText("¥0");
                imgAlipay.setVisibility(View.GONE);
                imgWX.setVisibility(View.GONE);
                imgBalance.setVisibility(View.VISIBLE);
                isPayBalance = true;
                pointsRule(price,integralRate,canUseIntegral,num,tb_points.isChecked(),isPayBalance);
                break;
            // WeChat and Alipay differ only in the icon shown and the payMode stored.
            case R.id.rl_wx:
                tvPrice.setText("¥" + price);
                tvTotal.setText("¥" + price);

                imgAlipay.setVisibility(View.GONE);
                imgWX.setVisibility(View.VISIBLE);
                imgBalance.setVisibility(View.GONE);

                isPayBalance = false;
                payMode = PAY_WEIXIN;
                pointsRule(price,integralRate,canUseIntegral,num,tb_points.isChecked(),isPayBalance);
                break;
            case R.id.rl_alipay:
                tvPrice.setText("¥" + price);
                tvTotal.setText("¥" + price);

                imgAlipay.setVisibility(View.VISIBLE);
                imgWX.setVisibility(View.GONE);
                imgBalance.setVisibility(View.GONE);

                isPayBalance = false;
                payMode = PAY_ALIPAY;
                pointsRule(price,integralRate,canUseIntegral,num,tb_points.isChecked(),isPayBalance);
                break;
            case R.id.img_points:  // 积分规则
                pointsRuleDialog(rulesTitle, ruleList);
                break;
            // The balance path sends only the existing order id, while the third-party path places
            // a new order priced from the on-screen total.
            case R.id.btn_pay:
                if (isPayBalance) {
                        // Nothing is sent and no message is shown when orderId is empty; otherwise
                        // the reply arrives in handler as the balance-payment result.
                        if (!Utilities.isNull(orderId)) {
                            dv.pay(orderId, vin, userInfo.getUserId(), userInfo.getToken());
                        }
                } else {
                    // Checks run in a fixed order (quantity, user type, account), and each one
                    // returns before any analytics event or request.
                    if (num == 0) {
                        Utilities.showToastTop(this, "请输入有效的套参数");
                        return;
                    }
                    // Users whose type is "2" only get a message and cannot place a paid order
                    // here.
                    if ("2".equals(userInfo.getUserType())) {
                        Utilities.showToastTop(getApplicationContext(), "请联系管理员");
                        return;
                    }

                    // A user with no account is sent to the login chooser instead of paying.
                    if (Utilities.isNull(userInfo.getAccount())) {
                        Intent intent = new Intent(this, LoginChooseActivity.class);
                        startActivity(intent);
                        this.overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                        return;
                    }

                    if (payMode == PAY_ALIPAY) {
                        MobclickAgent.onEvent(this, "zhifubao");
                    } else {
                        MobclickAgent.onEvent(this, "weixin");
                    }

                    // The order amount comes from the text pointsRule last wrote, so a total of
                    // "¥18.00" is sent as "18.00" with points already deducted.
                    String price = tvTotal.getText().toString().replace("¥", "");
                    Map<String, Object> spMap = new HashMap<>();
                    spMap.put("pointsMoney",pointsMoney);
                    spMap.put("isChecked",tb_points.isChecked());
                    spMap.put("outtradeno",outtradeno);

                        // The reply is handled under the order-result case of handler, which
                        // starts the actual payment.
                        dv.buyFeesetOrder(userInfo.getUserId(), payMode, feesetId, price, pointsMoney, num,
                                userInfo.getToken());

                }
                break;
            case R.id.btn_back:
                // Leaving the screen empties the saved vin, order id and picture path before
                // closing.
                SharedPreferencesUtil.savePVin(getApplicationContext(), "");
                SharedPreferencesUtil.saveVin(getApplicationContext(), "");
                SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
                SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
                finish();
                BuyFeesetBalanceActivity.this.overridePendingTransition(R.anim.left_in,
                        R.anim.right_out);
                break;
        }
    }

    private String outtradeno; //商户网站唯一订单号
    /**
     * Handles replies from DataVolley on the main thread; msg.obj is cast to ResultObject for
     * every message, and the loading dialog is dismissed after any message, including unhandled
     * codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ResultObject ro = (ResultObject) msg.obj;
            Info info;
            switch (msg.what) {
                // Server codes "200" and "203" both close the screen; any other code shows the
                // server's message, and a failed request shows the request error.
                case 8196:  // 余额支付结果
                    if (ro.isSuccess()) {
                        info = ro.getInfo();
                        if ("200".equals(info.getSuccess())) {
                            finish();
                        } else if ("203".equals(info.getSuccess())) {
                            finish();
                        } else {
                            Utilities.showToastTop(BuyFeesetBalanceActivity.this.getApplicationContext(), info.getMessage());
                        }
                    } else {
                        Utilities.showToastTop(BuyFeesetBalanceActivity.this.getApplicationContext(), ro.getMessage());
                    }
                    break;
                // Only a "200" reply carries an Alipay object, whose trade number is kept and
                // which is handed to pay() to open the payment channel.
                case 28675:  // 下单结果
                    if (ro.isSuccess()) {
                        Info info1 = ro.getInfo();
                        if ("200".equals(info1.getSuccess())) {
                            Alipay alipay = (Alipay) ro.getData();
                            outtradeno = alipay.getOut_trade_no();
                            pay(alipay);
                        }
                    }
                    // The request message is shown after every order reply, whether it succeeded
                    // or not.
                    Utilities.showToastTop(BuyFeesetBalanceActivity.this.getApplicationContext(), ro.getMessage());
                    break;
            }
            if (dialog_loading != null) {
                dialog_loading.dismiss();
            }
        }
    };

    // 支付
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Chooses the channel from the mode in the server reply, not from the local payMode; a mode
     * matching neither code does nothing.
     */
    private void pay(Alipay pay) {
        if (PAY_ALIPAY == pay.getPayMode()) {
            alipay(pay);
        } else if (PAY_WEIXIN == pay.getPayMode()) {
            entity = weiXinUtil.genProductArgs(pay.getBody(), pay.getOut_trade_no(), pay.getTotal_fee(), pay.getNotify_url());
            GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
            getPrepayId.execute();
        }
    }

    /**
     * The pay string is built on the calling thread, then PayTask.pay runs on a new thread because
     * it blocks until the Alipay flow returns; the raw result is sent to alipayHandler.
     */
    private void alipay(final Alipay alipay) {

        final String payInfo = AlipayUtil.getPayInfo(alipay);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BuyFeesetBalanceActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives the Alipay result on the main thread, parses it with PayResult and shows a toast
     * per status; only "9000" closes the screen.
     */
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    System.out.println(resultInfo);

                    String resultStatus = payResult.getResultStatus();
                    // Reads the stored points and trade number entry; it is cleared below whatever
                    // the status.
                    Map<String, String> spMap = (Map<String, String>) SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY", getApplicationContext());
                    String out_no = "";
                    if (spMap.size() > 0) {
                        out_no = spMap.get("tradeno");
                    }
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MobclickAgent.onEvent(BuyFeesetBalanceActivity.this, "__finish_paymen");
                        Toast.makeText(getApplicationContext(),
                                "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getApplicationContext(),
                                "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 支付失败
                        Toast.makeText(getApplicationContext(),
                                "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on success, pending and failure alike, so the stored entry covers a
                    // single payment attempt.
                    SharedPreferencesUtil.clearShared(
                            getApplicationContext(), "INTEGRALNOANDMONEY");
                    break;
                default:
                    break;
            }
        }
    };


    /***************************微信支付*********************************/

    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        /**
         * Progress dialog shown while the prepay request runs; it is created in onPreExecute and
         * dismissed in onPostExecute.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(BuyFeesetBalanceActivity.this, BuyFeesetBalanceActivity.this.getString(R.string.app_tip), BuyFeesetBalanceActivity.this.getString(R.string.getting_prepayid));
        }

        /**
         * Runs on the main thread with the decoded reply map and hands it to WeiXinUtil, which
         * sends the payment request to the WeChat app.
         */
        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The buffer holds only a prepay_id line and is passed to WeiXinUtil with the result
            // map.
            StringBuffer sb = new StringBuffer();
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");

            WeiXinUtil wxUtil = new WeiXinUtil(
                    getApplicationContext(), result, sb);
            wxUtil.sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Posts entity, which pay() sets before starting the task, to the WeChat unified order
         * endpoint and decodes the XML reply into a map; it runs on a background thread so the
         * network call stays off the UI thread.
         */
        @Override
        protected Map<String, String> doInBackground(Void... params) {
            String url = String.format(
                    "https://api.mch.weixin.qq.com/pay/unifiedorder");
            Log.e("orion", entity);
            byte[] buf = Util.httpPost(url, entity);
            String content = new String(buf);
            Log.e("orion", content);
            Map<String, String> xml = weiXinUtil.decodeXml(content);
            return xml;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //-----------------------------------------积分系统-------------------------------------------------

    public void pointsRuleDialog(String title, List<String> ruleList) {
        // Wraps each rule string in a map under the key "rule", the key SimpleAdapter binds to
        // tv_item below; ruleList must not be null.
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ruleList.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("rule", ruleList.get(i));
            list.add(map);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        // The dialog is shown before its window content is replaced, so the custom layout is what
        // appears and the views below are looked up in that window.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_points_rule);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is 80% as wide as getWidth() reports and as tall as its content.
        dialog.getWindow().setLayout((int) (getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
        tv_title.setText(title);

        ListView lv = (ListView) dialog.getWindow().findViewById(R.id.lv_rules);
        lvHeight(lv, list, "45", 4);
        // Each row of item_textview shows one rule string.
        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), list,
                R.layout.item_textview, new String[]{"rule"},
                new int[]{R.id.tv_item});
        lv.setAdapter(adapter);

        // The confirm button and the close icon both only dismiss the dialog.
        Button btn_confirm = (Button) dialog.getWindow().findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView img_close = (ImageView) dialog.getWindow().findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Computes the points deduction and writes the points label, the total and the toggle state,
     * and sets pointsMoney in the non-balance branches; 100 points equal one yuan. The deduction
     * is the smaller of price × quantity × rate and the user's usable points, and it is applied
     * only when not paying by balance and the toggle is checked.
     */
    public void pointsRule(String price,String useRate,String canUsePoints,int feesetNum,boolean isChecked,boolean isBalance) {
        //积分100起步才可使用
        BigDecimal decimalPric = new BigDecimal(price);
        // Quantity goes through a string so BigDecimal holds it exactly.
        BigDecimal decimalNum = new BigDecimal(feesetNum+"");  // 数量
        BigDecimal decimalRate = new BigDecimal(useRate);   //使用比例
        // -1 is a distinct value here, handled in the first branch below.
        int maxIntPoints = Integer.parseInt(canUsePoints);

        // Example: price "10", quantity 2 and rate "0.1" give 10 × 2 × 0.1 = 2.0 yuan, which is
        // 200 points.
        BigDecimal maxUsed = decimalPric.multiply(decimalNum).multiply(decimalRate);  //按比例可抵扣的金额
        // Example: 150 usable points give 150 / 100 = 1.5 yuan; division by 100 always terminates,
        // so divide without a rounding mode does not throw.
        BigDecimal maxPointsMoney = new BigDecimal(canUsePoints).divide(new
                BigDecimal("100")); // 通过积分的最大值也可以算出可抵扣的最大金额

        // 是否使用积分抵扣
        if (maxIntPoints == -1) {
            // For -1 the toggle is locked off and the total is the full price × quantity, whatever
            // isBalance is.
            tv_points.setText("每日最多累计消耗10000积分");
            tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP));// 最终支付
            tb_points.setClickable(false);
            tb_points.setChecked(false);
        } else if (maxIntPoints < 100 && maxIntPoints >= 0) { // 积分没有达到使用标准
            // The label shows the points the rate would allow (200 in the example above), not the
            // points the user holds.
            tv_points.setText(maxUsed.multiply(new BigDecimal("100")).intValue() + "积分  满100积分可使用");
            if (isBalance) {
                tvTotal.setText("¥0");
            } else {
                tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP));// 最终支付
            }

            tb_points.setClickable(false);
            tb_points.setChecked(false);
        } else {    //积分可以使用
            // Chooses the rate-limited deduction when the user holds enough points; with 500
            // points and the 200-point example the first branch runs.
            if (maxUsed.multiply(new BigDecimal("100")).intValue() <= maxIntPoints) {  // 需要使用不超过最多拥有的积分
                // intValue drops any fraction, so a deduction of 2.005 yuan becomes 200 points.
                int ss = maxUsed.multiply(new BigDecimal("100")).intValue(); // 积分使用数量的积分
                tv_points.setText(ss + "积分可抵扣" + maxUsed + "元");
                // With balance payment, points are never applied and the amount due is ¥0.
                if (isBalance) {
                    tb_points.setClickable(false);
                    // setChecked calls the toggle listener if the state changes, which reenters
                    // pointsRule as a non-balance call; the ¥0 total is written after it returns.
                    tb_points.setChecked(false);
                    tvTotal.setText("¥0");
                } else {
                    tv_points.setText(ss + "积分可抵扣" + maxUsed + "元");
                    // In the 200-point example a checked toggle gives pointsMoney "200" and total
                    // 20 − 2.0 = ¥18.00; unchecked gives "0" and ¥20.00.
                    if (isChecked) {  //使用刚好达到使用比例的积分
                        pointsMoney = ss + "";
                        tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).subtract(maxUsed).setScale(2, BigDecimal.ROUND_HALF_UP));// 最终支付
                    } else {
                        pointsMoney = "0";
                        tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP));// 最终支付
                    }
                    tb_points.setClickable(true);
                }
            } else {  //最多只能使用可以抵扣部分
                // Example: 500 points allowed by the rate but only 150 held, so the label shows
                // 150 points for 1.5 yuan.
                tv_points.setText(maxIntPoints + "积分可抵扣" + maxPointsMoney + "元");  //消耗全部拥有的积分
                if (isBalance) {
                    tb_points.setClickable(false);
                    tb_points.setChecked(false);
                    tvTotal.setText("¥0");
                } else {
                    tv_points.setText(maxIntPoints + "积分可抵扣" + maxPointsMoney + "元");
                    if (isChecked) {  //使用全部拥有的积分
                        // All usable points are spent: pointsMoney "150" and total 20 − 1.5 =
                        // ¥18.50, with the result rounded half-up to two places.
                        pointsMoney = maxIntPoints + "";
                        tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).subtract(maxPointsMoney).setScale(2, BigDecimal.ROUND_HALF_UP));// 最终支付
                    } else {
                        pointsMoney = "0";
                        tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP));// 最终支付
                    }
                    // 可使其按钮打开
                    tb_points.setClickable(true);
                }
            }
        }
    }

}
