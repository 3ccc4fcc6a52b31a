/*
 * Base for fragment activities that fixes the setup order in onCreate: load the layout, find the
 * views, prepare data, attach listeners, then run the screen's work.
 */
package com.alvitix.cjd.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带Fragment的Activity基类
 */
public abstract class BaseMainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order lets each hook use what the earlier hooks set up, such as views that are
        // found after the layout is loaded.
        loadView();
        initView();
        initData();
        setAllEvent();
        progress();
    }

    /**
     * 加载布局
     */
    protected abstract void loadView();
    /**
     * 初始化views
     */
    protected abstract void initView();
    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 设置所有点击事件
     */
    protected abstract void setAllEvent();
    /**
     * 具体的数据处理操作方法
     */
    protected abstract void progress();
}
