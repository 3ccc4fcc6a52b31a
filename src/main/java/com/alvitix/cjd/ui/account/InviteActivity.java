/*
 * Shows an invite page whose title, body text and share data come from the server, then opens the
 * ShareSDK one-key share sheet with them. initData reads the stored login origin and user and
 * requests the share data. The reply arrives on the handler as 20481 and either fills the text
 * views, the four share strings and shareFlag, or keeps the error text in msgStr. The invite
 * button shares only when shareFlag is true and otherwise toasts msgStr. The back key stores
 * "account" as the login origin when none is saved, then finishes.
 */
package com.alvitix.cjd.ui.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class InviteActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "== MyScreenActivity ===================================";
    private final String mPageName = "InviteActivity";
    private Context context;
    private Button btnBack;
    private Button btnInvite;
    private DataService ds;

    private TextView tv_title;
    private TextView tv_content;
    private UserInfo userInfo;
    private String loginfrom;
    private DisplayMetrics mMetrics;

    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;
    /**
     * Starts false, so until a successful reply arrives the invite button shows msgStr instead of
     * opening the share sheet.
     */
    private Boolean shareFlag = false;
    private String msgStr;
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_invite_activity);
        ExitApplication.getInstance().addActivity(this); // 把当前Activity加入到Activity管理中
        initView();
        initEvent();
        initData();
    }

    /**
     * Only mMetrics outlives this method; every other value is a local. For example, w_px with
     * widthPixels 720 and density 1.5 is (int)(720 * 1.5 + 0.5) = (int)1080.5 = 1080. Adding 0.5
     * before the cast rounds to the nearest pixel instead of truncating.
     */
    private void getScren(){

        // 获取屏幕分辨率
        int w_screen = getWindowManager().getDefaultDisplay().getWidth();
        int h_screen = getWindowManager().getDefaultDisplay().getHeight();
        // 获取屏幕相关属性，如:宽高像素和屏幕密度等
        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        //        屏幕密度（0.75 / 1.0 / 1.5）
        float density    = mMetrics.density;
        //        屏幕密度DPI（120 / 160 / 240）
        int   densityDpi = mMetrics.densityDpi;
        //        x方向每英寸像素数
        float xdpi       = mMetrics.xdpi;
        //        y方向每英寸像素数
        float ydpi       = mMetrics.ydpi;

        //        宽度像素
        int w = mMetrics.widthPixels;
        //        高度像素
        int h = mMetrics.heightPixels;

        //        宽度像素 x 密度比例
        int w_px = (int)(mMetrics.widthPixels  * density + 0.5f);
        //        高度像素 x 密度比例
        int h_px = (int)(mMetrics.heightPixels * density + 0.5f);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnInvite = (Button)findViewById(R.id.btn_invitedId);
        tv_title = (TextView)findViewById(R.id.tv_invited1Id);
        tv_content = (TextView)findViewById(R.id.tv_invited2Id);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
    }

    private void initData() {
        loginfrom = SharedPreferencesUtil.getLoginFrom(getApplicationContext());  //判断跳转页面

        // The handler field is declared further down but is initialised before onCreate runs, so
        // it is already set when passed here.
        ds = new DataService(handler, InviteActivity.this);
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());

        // The request needs the stored user's id and token. The result is not returned here; it
        // reaches handleMessage as message 20481.
        ds.getShareUrl(userInfo.getUserId(), 2, userInfo.getToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_invitedId:
                if(shareFlag){
                    // The four share strings are set only in the success branch of handleMessage,
                    // which is also the only place shareFlag becomes true.
                    invite(shareTitle, shareContent, shareImg, shareUrl);
                }else{
                    Toast.makeText(getApplicationContext(),msgStr,Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_back:
                this.finish();
                //设置动画效果
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
                break;
        }
    }

    /**
     * @param title 分享标题
     * @param message 需要分享的文本
     * @param imgUrl 缩略图地址
     * @param url 分享链接地址
     *
     */
    public void invite(String title,String message, String imgUrl, String url) {
        // Each call builds a new OnekeyShare. The share link goes into both setTitleUrl and
        // setUrl, so platforms that read either field get the same address.
        OnekeyShare oks = new OnekeyShare();
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、人人网、QQ和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(message);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
        oks.setImageUrl(imgUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // 启动分享GUI
        oks.show(this);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any exception while reading the reply, such as a failed cast of msg.obj or
            // getData(), or a null success code, is caught and shown as a generic toast instead of
            // ending the activity.
            try {
                ResultObject ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    case 20481 :    // 获取分享内容结果
                        if(ro.isSuccess()){
                            Info info = ro.getInfo();
                            // The keys "title" and "content" fill the page itself, while the four
                            // share keys are kept for invite().
                            if(info.getSuccess().equals("200")){
                                Map<String,String> map = (Map<String, String>) ro.getData();
                                tv_title.setText(map.get("title"));
                                tv_content.setText(map.get("content"));
                                shareTitle = map.get("shareTitle");
                                shareContent = map.get("shareContent");
                                shareImg = map.get("shareImg");
                                shareUrl = map.get("shareUrl");
                                shareFlag = true;
                            }else{
                                // Both failure paths clear shareFlag and keep the message in
                                // msgStr, so a later tap on invite repeats the same text.
                                shareFlag = false;
                                msgStr = info.getMessage();
                                Toast.makeText(getApplicationContext(),info.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            shareFlag = false;
                            msgStr = ro.getMessage();
                            Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),"程序异常",Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置动画效果
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // loginfrom is read once in initData. "account" is saved only when isNull reports no
            // stored origin, so an existing value is never overwritten.
            if(Utilities.isNull(loginfrom)){
                SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "account");
            }

            finish();
        }

        // The event is still passed to the superclass after finish(), which has already been
        // requested above.
        return super.onKeyDown(keyCode, event);
    }

}
