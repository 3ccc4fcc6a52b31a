/*
 * Shows the static car screen, whose only control is a back button that finishes with a slide
 * animation. It registers itself with ExitApplication on creation and reports page start and end
 * to Umeng analytics in onResume and onPause.
 */
package com.alvitix.cjd.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class CarActivity extends BaseActivity implements View.OnClickListener {
    private final String mPageName = "CarActivity";
    private Button btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_car_activity);
        ExitApplication.getInstance().addActivity(this);
        // initView has to come before initEvent, because the listener is attached to the button
        // found there.
        initView();
        initEvent();
    }

    private void initEvent() {
        btnback.setOnClickListener(this);

    }

    private void initView() {
        btnback = (Button) findViewById(R.id.btn_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeating the transition in onPause gives every exit from this screen the same slide.
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
