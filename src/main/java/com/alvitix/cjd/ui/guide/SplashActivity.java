/*
 * Shows the saved launch image for three seconds, then opens MainActivity. Image URL, link and
 * jump flag come from the "splash" preferences. A tap on the image with the flag "1" opens the
 * link in ShowHTML; any other tap goes straight to the main page. The delayed runnable is removed
 * on every click and on destroy, so it never fires after one of those.
 */
package com.alvitix.cjd.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 启动广告页：显示启动页保存的图片，点击打开其链接
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Milliseconds before the runnable opens the main page.
     */
    private static final long delayMillis = 3000;//广告显示时间
    private Handler handler = new Handler();
    private String jumpUrl;
    private String isJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        CjdApplication.getInstance().addActivity(this);
        Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("splash", this);
        // A missing key yields null, so an image tap then falls back to the main page unless
        // isJump is "1".
        jumpUrl = (String) map.get("jumpUrl");
        isJump = (String) map.get("isJump");
        ImageView img_splash = (ImageView) findViewById(R.id.img_splash);
        ImageLoadUtil.loadImage((String) map.get("imgUrl"), img_splash);
        img_splash.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        handler.postDelayed(runnable, delayMillis);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.default_anim, R.anim.default_anim);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);// 返回键离开广告页后不再进入主页面
    }

    @Override
    public void onClick(View v) {
        handler.removeCallbacks(runnable);
        // Only an image tap with isJump exactly "1" opens the link; a skip tap, or an image tap
        // without the flag, runs the main-page runnable at once.
        if (v.getId() == R.id.img_splash && "1".equals(isJump)) {
            MobclickAgent.onEvent(this, "Splash");
            // Overwrites the stored login source; loginFinish has no branch for "Splash", so a
            // later login only closes the login screen.
            SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "Splash");
            Intent intent = new Intent(this, ShowHTML.class);
            intent.putExtra("title", "");
            intent.putExtra("url", jumpUrl);
            intent.putExtra("barStyle", "11");
            intent.putExtra("barHidden", "0");
            startActivity(intent);
            // On this path the main page is never opened by this activity.
            finish();
        } else {
            runnable.run();
        }
    }
}
