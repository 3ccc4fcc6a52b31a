/*
 * Offers two ways to continue changing the bound mobile number. It reads the old number from the
 * launching intent and passes it on under the same "oldmobile" key to ActConfirmActivity or
 * MsgConfirmActivity, depending on the button tapped. The page is reported to analytics while it
 * is in the foreground.
 */
package com.alvitix.cjd.ui.bindingUpdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.ui.account.ActConfirmActivity;
import com.umeng.analytics.MobclickAgent;

public class ChangeChooseActivity extends Activity implements View.OnClickListener {
    /**
     * Onresume and onPause must use the same value so that each page start is paired with an end.
     */
    private final String mPageName = "AccountChangeChooseActivity";
    private Button btnBack;
    private Button btnAct;
    private Button btnMsg;
    /**
     * This is null if the launching intent has no "oldmobile" extra, and it is then forwarded as
     * null.
     */
    private String oldMobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_changechoose_activity);
        ExitApplication.getInstance().addActivity(this); // 把当前Activity加入到Activity管理中
        // InitView must run before initEvent, or the buttons would still be null when their
        // listeners are set.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnAct.setOnClickListener(this);
    }

    private void initData() {
        oldMobile = getIntent().getStringExtra("oldmobile");
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnAct = (Button) findViewById(R.id.btn_actId);
        btnMsg = (Button) findViewById(R.id.btn_msgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                // This is called right after finish so the custom animations replace the default
                // exit transition.
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
                break;
            case R.id.btn_actId:
                Intent actIntent = new Intent(this,ActConfirmActivity.class);
                actIntent.putExtra("oldmobile",oldMobile);
                startActivity(actIntent);
                break;
            case R.id.btn_msgId:
                Intent msgIntent = new Intent(this,MsgConfirmActivity.class);
                msgIntent.putExtra("oldmobile",oldMobile);
                startActivity(msgIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start is logged before the session resumes, and onPause ends them in the
        // reverse order.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
