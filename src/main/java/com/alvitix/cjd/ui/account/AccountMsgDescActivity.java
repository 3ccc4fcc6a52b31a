/*
 * Shows the detail of one push message passed in as a parcelable Jpush extra named push. initView
 * fills the title, date and body views from it, reports the record through DataVolley when the
 * message id is non-empty, and clears the matching system notification. initData then gives every
 * https link in the body a click span that opens the address in ShowHTML. onCreate must run
 * initView before initEvent and initData, since both use the views and the message it loads. Page
 * timing goes to MobclickAgent in onResume and onPause, and replies from DataVolley arrive on the
 * handler.
 */
package com.alvitix.cjd.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.Jpush;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

//消息详情
@SuppressLint("ResourceAsColor")
public class AccountMsgDescActivity extends Activity implements View.OnClickListener {
    private final String mPageName = "AccountMsgDescActivity";
    private TextView tvTitle, tvDate, tvDesc, tv_title;
    private Button btnBack;

    private String msg;
    private DataVolley dv;
    private Jpush jpush;
    private UserInfo userInfo;
    private String msgId = "";
    private ResultObject ro;

    /**
     * Registers the screen in CjdApplication's activity list before building the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_msg_item_desc_activity);
        CjdApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        tvDesc.setOnClickListener(this);
    }

    /**
     * Has an effect only when the body text is a Spannable carrying URLSpan links. With plain text
     * or no links it returns without touching the view.
     */
    private void initData() {
        CharSequence text = tvDesc.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvDesc.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }

            // The builder starts as a copy of the text, so the new spans are added to the copy and
            // the view is updated once at the end.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            LinkedList<String> urisNew = new LinkedList<String>();
            for (URLSpan url : urls) {
                String url_href = url.getURL();
                int url_ini = url_href.indexOf("https://");
                if (url_ini == 0) {
                    urisNew.add(url_href);
                }
            }
            for (URLSpan url : urls) {
                String url_href = url.getURL();
                int url_ini = url_href.indexOf("https://");
                if (url_ini == 0) {
                    // Each new span covers the same start and end as the link it wraps. The
                    // offsets are read from the original Spannable, and the builder copy has the
                    // same offsets.
                    MyURLSpan myURLSpan = new MyURLSpan(url_href, urisNew);
                    style.setSpan(myURLSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            tvDesc.setText(style);
        }
    }

    /**
     * Click span that opens its address inside ShowHTML. The list of all https links is stored
     * beside the address.
     */
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;
        private LinkedList<String> mUrls;

        MyURLSpan(String url, LinkedList<String> urls) {
            mUrl = url;
            mUrls = urls;
        }

        @Override
        public void onClick(View widget) {
            // Null or empty addresses, as judged by Utilities.isNull, do nothing. The address is
            // converted through Utilities.str2Url and the result is stored back in mUrl, so later
            // clicks pass the already converted value.
            if (!Utilities.isNull(mUrl)) {
                mUrl = Utilities.str2Url(mUrl);
                Intent intent = new Intent(AccountMsgDescActivity.this,
                        ShowHTML.class);
                // ShowHTML gets an empty title and the fixed bar options 11 and 0, passed as
                // strings.
                intent.putExtra("title", "");
                intent.putExtra("url", mUrl);
                intent.putExtra("barStyle", "11");
                intent.putExtra("barHidden", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in,
                        R.anim.default_anim);
            }
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的消息");
        // Requires the push extra. The message id, content, title, time and push id all come from
        // it.
        jpush = getIntent().getParcelableExtra("push");
        msgId = jpush.getMsgId();
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title_msg);
        tvDate = findViewById(R.id.tv_date);
        tvDesc = findViewById(R.id.tv_desc);
        msg = jpush.getMsgContent();
        tvTitle.setText(jpush.getTitle());
        tvDate.setText(jpush.getCrtTime());
        tvDesc.setText(msg);
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
        dv = new DataVolley(handler, getApplicationContext());
        // The record call is skipped when the message id is empty, so messages without an id are
        // not reported.
        if (!Utilities.isNull(msgId)) {
            dv.getMsgPushRecords(userInfo, jpush.getMsgContent(),
                    jpush.getPushType(), "0", "1", jpush.getPushId() + "",
                    msgId, jpush.getCrtTime(), jpush.getTitle());
        }
        // A push id that does not parse as an int throws here and is caught. The notification then
        // stays in place while the screen still opens.
        try {
            int pushId = Integer.valueOf(jpush.getPushId());
            JPushInterface.clearNotificationById(getApplication(), pushId);
        } catch (Exception e) {
            e.printStackTrace();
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
     * Only the back button acts. tvDesc is registered too, but its id falls to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Replies from DataVolley are delivered here, and only code 196610 is examined. A cast failure
     * or a missing info ends in the empty catch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    case 196610:
                        if (ro.isSuccess()) {
                            Info mapInfo = ro.getInfo();
                            String mapCode = mapInfo.getSuccess();
                            if ("200".equals(mapCode)) {
                                // 成功保存信息
                            }
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
            }
        }
    };
}
