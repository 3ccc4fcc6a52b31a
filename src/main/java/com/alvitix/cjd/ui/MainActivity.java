/*
 * Hosts the five bottom tabs as fragments in one container, and finds each fragment again by its
 * tag in TAGS. TAGS follows the same order as the tabs array and the creation chain in showTab.
 * onCreate and onNewIntent pass the incoming intent to handleIntent, which picks a tab from the
 * "tag" extra or resumes an H5 payment on the first tab. When no tag is recognised on first start,
 * the search tab (index 1) is shown. onResume rebuilds the account fragment's view each time the
 * activity returns.
 */
package com.alvitix.cjd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 主页面：发现、查询、报告、车源、我 五个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Position in this array is the tab index used by showTab, tabs and handleIntent, so
     * reordering it changes which fragment each button opens.
     */
    private static final String[] TAGS = {"homeFragment", "searchFragment", "reportFragment", "carSourceFragment", "accountFragment"};
    private RadioButton[] tabs;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        CjdApplication.getInstance().addActivity(this);
        manager = getSupportFragmentManager();
        tabs = new RadioButton[]{(RadioButton) findViewById(R.id.rb_find), (RadioButton) findViewById(R.id.rb_search),
                (RadioButton) findViewById(R.id.rb_reporter), (RadioButton) findViewById(R.id.rb_carsource),
                (RadioButton) findViewById(R.id.rb_account)};
        for (RadioButton tab : tabs) {
            tab.setOnClickListener(this);
        }
        Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("HASNEWTOOLS", this);
        ImageView img_find = (ImageView) findViewById(R.id.img_find);
        // The new-tools marker shows only when the stored "isShow" value is exactly "1"; a missing
        // entry hides it.
        img_find.setVisibility("1".equals(map.get("isShow")) ? View.VISIBLE : View.GONE);
        // A recognised intent has already picked a tab, so the default search tab is added only
        // when handleIntent returns false.
        if (!handleIntent(getIntent())) {
            showTab(1, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 其他页面带tag跳回主页面时切换到对应标签
     */
    private boolean handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        String tag = extras.getString("tag");
        // This branch is checked before the tag. A "payMode" extra after a login from "H5Pay"
        // therefore wins over any tag, and the tag is rewritten to "H5Pay". The non-null bundle
        // forces the first tab to be recreated with it.
        if (extras.containsKey("payMode") && "H5Pay".equals(SharedPreferencesUtil.getLoginFrom(this))) {
            // 登录后继续H5支付
            extras.putString("tag", "H5Pay");
            showTab(0, extras);
        } else if ("report".equals(tag)) {
            showTab(2, null);
        } else if ("search".equals(tag)) {
            showTab(1, null);
        } else if ("carsource".equals(tag)) {
            // Passing extras makes showTab drop any existing car-source fragment and build a fresh
            // one with these arguments.
            showTab(3, extras);
        } else if ("account".equals(tag)) {
            showTab(4, null);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                // Showing a tab with no arguments only shows an existing fragment again.
                showTab(i, null);
            }
        }
    }

    /**
     * 显示第index个标签；带参数时重新创建该页面
     */
    private void showTab(int index, Bundle arguments) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every added fragment, including the target, which is shown again below.
        for (String tag : TAGS) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(TAGS[index]);
        // A non-null bundle removes the old fragment so that a new instance is created with it in
        // the same transaction. For example, showTab(3, extras) from a carsource intent discards
        // the current car-source page.
        if (fragment != null && arguments != null) {
            transaction.remove(fragment);
            fragment = null;
        }
        if (fragment == null) {
            fragment = index == 0 ? new HomeFragment() : index == 1 ? new SearchFragment() : index == 2 ? new ReportFragment()
                    : index == 3 ? new CarSourceFragment() : new AccountFragment();
            // A newly created search fragment always gets an empty "orderId", which replaces any
            // arguments passed in.
            if (index == 1) {
                arguments = new Bundle();
                arguments.putString("orderId", "");
            }
            fragment.setArguments(arguments);
            transaction.add(R.id.framelayout, fragment, TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        // Allows the commit after the state is saved, where commit() would throw; onNewIntent and
        // onResume can reach here then.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 回到主页面时重新加载“我”页面：登录、退出、购买后的余额、积分、消息
        Fragment accountFragment = manager.findFragmentByTag(TAGS[4]);
        if (accountFragment != null) {
            // Detaching and reattaching in one transaction recreates the account fragment's view
            // so that it reloads without being replaced.
            manager.beginTransaction().detach(accountFragment).attach(accountFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
