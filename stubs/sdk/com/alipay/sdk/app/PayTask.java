// 支付宝 SDK（com.alipay.sdk.app.PayTask）的替身（计费）：总是回答“用户取消”；只有测试自己设置后才回答已支付，
// 并像支付宝服务端那样先通知订单的 notify_url。
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    /** 只供测试设置：为 true 时支付成功 */
    private static volatile boolean paidForTest = false;

    /** 发起支付的界面 */
    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * 支付订单（在子线程调用），返回支付结果串
     */
    public String pay(String orderInfo) {
        // No payment page is shown and the activity is never used; the real PayTask opens Alipay's
        // payment page and returns only after the user finishes there.
        if (!paidForTest) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        String notifyUrl = orderField(orderInfo, "notify_url");
        String outTradeNo = orderField(orderInfo, "out_trade_no");
        notifyServer(notifyUrl + "?out_trade_no=" + outTradeNo + "&trade_status=TRADE_SUCCESS");
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }

    /**
     * 取订单串中 name="value" 的 value
     */
    private static String orderField(String orderInfo, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }

    /**
     * 异步通知商户服务端：支付成功
     */
    private static void notifyServer(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.getResponseCode();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
