/*
 * Lets the user choose Alipay or WeChat Pay for a package purchase, places the order, then passes
 * the returned payment details to the chosen payment SDK. The amount, quantity and package id come
 * from the launching intent in initData, and onClick sends them with payMode, which the two option
 * rows switch. The order reply arrives on handler, and pay branches on the mode carried in that
 * reply. Alipay runs PayTask on a worker thread and reports back through alipayHandler, while
 * WeChat stores the built request body in entity and lets GetPrepayIdTask post it and send the pay
 * request.
 */
package com.alvitix.cjd.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class PayTypeActivity extends BaseActivity {

    /**
     * Identifies the Alipay result message posted to alipayHandler, and it is the only code that
     * handler acts on.
     */
    private  static final  int SDK_PAY_FLAG = 1;

    private ImageView ivAplipay ;//包含对号的背景
    private ImageView ivWx;
    private TextView tvTextAlipay;
    private TextView tvTextWx;

    private String money;
    private String feesetId;
    private String feesetQty;
    private Context context;
    private TextView tvMoney; // 套餐总金额
    private UserInfo userInfo;

    private DataService ds;
    /**
     * Starts as Alipay so pressing buy before tapping either row still sends a valid mode.
     */
    private Integer payMode = PAY_ALIPAY; // default alipay
    /**
     * Sent to the server as the pay mode, and compared in pay() against the mode returned in the
     * order reply.
     */
    private static final Integer PAY_ALIPAY = 12;
    private static final Integer PAY_WEIXIN = 11;
    private WeiXinUtil weiXinUtil = new WeiXinUtil(); // 微信支付工具类
    /**
     * Request body built in pay() for WeChat and read by GetPrepayIdTask.doInBackground, so it
     * must be set before the task executes.
     */
    private String entity;
    private final String mPageName = "PayTypeActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_buy_type_activity);
        ExitApplication.getInstance().addActivity(this);
         initView();
         initEvent();
         initData();


    }

    private void initView() {
        tvTextWx = (TextView) findViewById(R.id.tv_select_wx);
        tvTextAlipay = (TextView) findViewById(R.id.tv_select_alipay);
        ivWx = (ImageView) findViewById(R.id.tv_image_wx);
        ivAplipay = (ImageView) findViewById(R.id.tv_image_alipay);
        tvMoney =  (TextView)findViewById(R.id.tv_money);
    }

    private void initEvent() {
    }
    /**
     * 包含数据初始化操作
     */
    private void initData() {
        // DataService posts its replies to handler, a field initialized at construction, so it
        // already exists here.
        ds = new DataService(handler, this);
        // 支付的一些参数
        money = getIntent().getStringExtra("money");
        // Later passed through Integer.parseInt, so it must be a decimal integer string such as
        // "3"; a missing or non-numeric extra throws when buy is tapped.
        feesetQty = getIntent().getStringExtra("num");
        feesetId = getIntent().getStringExtra("feesetId");
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
        tvMoney.setText(money);
    }

    /**
     * Dispatches taps by view id: the two option rows swap the highlight and set payMode, and the
     * buy button logs the chosen way and submits the order.
     */
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_back:

                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.layout02Id: // 支付宝

                // Clearing one row's highlight while setting the other's keeps exactly one row
                // shown as selected, in step with payMode.
                tvTextWx.setTextColor(getResources().getColor(R.color.textcolor_lblack));
                ivWx.setBackground(null);

                tvTextAlipay.setTextColor(getResources().getColor(R.color.red));
                ivAplipay.setBackgroundResource(R.drawable.home_buys);
                payMode = PAY_ALIPAY;

                break;
            case R.id.layout03Id: // 微信支付

                tvTextWx.setTextColor(getResources().getColor(R.color.red));
                ivWx.setBackgroundResource(R.drawable.home_buys);

                tvTextAlipay.setTextColor(getResources().getColor(R.color.textcolor_lblack));
                ivAplipay.setBackground(null);
                payMode = PAY_WEIXIN;
                break;

            case R.id.btn_buyselectId:
                // PAY_ALIPAY is unboxed in this comparison, so it compares values.
                if(payMode.intValue() == PAY_ALIPAY ){
                    MobclickAgent.onEvent(this, "buyWay1");
                }else{
                    MobclickAgent.onEvent(this, "buyWay2");
                }
                // Asynchronous; the reply reaches handler under the order message code.
                ds.buyFeesetOrder(userInfo.getUserId(),payMode,feesetId,Integer.parseInt(feesetQty),userInfo.getToken());
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // msg.obj is cast before the switch, so every message posted to this handler must
            // carry a ResultObject.
            ResultObject ro = (ResultObject) msg.obj;
            switch (msg.what) {

                case 28675: // 购买套餐下单
                    // Failure is reported at two levels: a failed ResultObject shows its own
                    // message, and a reply whose info code is not "200" shows the server's
                    // message. Only "200" goes on to payment.
                    if (ro.isSuccess()) {
                        Info info = ro.getInfo();
                        if (info.getSuccess().equals("200")) {
                            // The reply data carries the fields for both channels plus the pay
                            // mode used for the branch in pay().
                            Alipay alipay = (Alipay) ro.getData();
                            // 支付宝和微信分别支付
                            pay(alipay);
                        }else{
                            Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 微信与支付宝的区分
     * @param pay
     */
    private void pay(Alipay pay){
        // Branches on the mode returned in the order reply, not on the local payMode; a mode
        // matching neither constant does nothing.
        if(PAY_ALIPAY == pay.getPayMode()){
            alipay(pay.getSubject(),pay.getBody(),pay.getTotalFee(),pay.getOutTradeNo(),pay.getNotifyUrl());
        }else if(PAY_WEIXIN == pay.getPayMode()){
            entity = weiXinUtil.genProductArgs(pay.getBody(), pay.getOutTradeNo(), pay.getTotalFee(), pay.getNotifyUrl());
            GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
            getPrepayId.execute();
        }
    }
    /**
     * 支付宝支付
     */
    private void alipay(String subject,String body,String price,String outTradeNo,String notityUrl) {
        // Built before the thread starts and declared final so the runnable can read it.
        final String payInfo = AlipayUtil.getPayInfo(subject, body, price, outTradeNo, notityUrl);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks while the Alipay flow runs, so it stays off the main thread.
                // Its raw result string is posted to alipayHandler so the Toasts and finish run on
                // the main thread.
                PayTask alipay = new PayTask(PayTypeActivity.this);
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

    //主要是alipay
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw SDK string into the result text and the status code checked
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    System.out.println(resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a "9000" status closes the page; pending and failed outcomes leave
                        // it open so the user can try again.
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    /**
     *  微信支付：获取prepay_id后发起支付请求
     */

    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

       private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground runs, and dismissed in onPostExecute.
            dialog = ProgressDialog.show(PayTypeActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
        }
        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null)     dialog.dismiss();
            // Holds the prepay_id text, which goes to WeiXinUtil together with the parsed response
            // before sendPayReq issues the WeChat pay request.
            StringBuffer sb = new StringBuffer();
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            WeiXinUtil wxUtil = new WeiXinUtil(getApplicationContext(), result, sb);
            wxUtil.sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // String.format with no arguments returns the endpoint unchanged.
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            Log.e("wxpay", entity);
            // Posts entity synchronously on the background thread. The response bytes are decoded
            // with the platform default charset, then decodeXml parses them into the key-value map
            // handed to onPostExecute.
            byte[] buf = Util.httpPost(url, entity);
            String content = new String(buf);
            Log.e("wxpay", content);
            Map<String, String> xml = weiXinUtil.decodeXml(content);
            return xml;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired with resume and pause so the analytics library
        // records time spent on this page.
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
     * The back key finishes with the same slide animation as the back button, and the event still
     * passes to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
