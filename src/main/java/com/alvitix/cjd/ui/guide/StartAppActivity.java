/*
 * Splash screen that either forwards a launch link to a web page or plays the start animation,
 * re-logs the saved user if needed, fetches splash data, and then opens the next screen after a
 * fixed delay. initView sends two DataVolley requests whose results arrive on taskHandler. Paths
 * that skip login, and the login reply itself, call startHander, which posts runnable after
 * delayMillis. runnable chooses between SplashActivity and MainActivity from imageIsShow and
 * fileName, which only the splash reply fills in, so that choice depends on the reply being
 * handled before the delay ends. The tools list is shared with the handler's splash case.
 */
package com.alvitix.cjd.ui.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.GuideInfo;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.AUtils;
import com.alvitix.cjd.utils.FileUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartAppActivity extends BaseActivity {

    private final String mPageName = "StartAppActivity";
    private GifView img_start;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    /**
     * Delay before runnable opens the next screen; counted from the moment startHander is called,
     * not from onCreate.
     */
    private static final long delayMillis = 2000;//闪屏时间
    private UserInfo user;
    private DataVolley dv;
    private String userSelected;//用户选择类型
    private String imgUrl = "";//启动页预留图片url
    private String jumpUrl = "";//启动页预留图片跳转url
    private String isJump = "";//是否跳转
    private String hasNewDiscover = "";//是否有新的发现
    private String imageIsShow = "";//是否显示预留图片
    private String fileName = "";//预留图片文件名称
    /**
     * Discover entries already stored in the local database; the splash reply is checked against
     * it so a given entry is flagged as new only once.
     */
    private List<String> tools;
    private DBManager mgr;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private GuideInfo guideInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_app_activity);
        CjdApplication.getInstance().addActivity(this);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);
        guideInfo = SharedPreferencesUtil.getGUIDE(getApplicationContext());

        // A non-empty "url" extra that is not the literal text "null" means the activity was
        // opened with a link; initView and the splash timer are then skipped entirely.
        String urls = getIntent().getStringExtra("url");
        if (!Utilities.isNull(urls) && !"null".equals(urls)) {
            // Only the text after the first '?' is used, and it is parsed as a JSON object
            // carrying pageName.
            String params = urls.split("\\?")[1];
            JSONObject obj = (JSONObject) JSON.parseObject(params);
            String pageName = (String) obj.get("pageName");
            // Only this one page name opens a web page; any other shows a no-permission toast, and
            // the activity stays open with no timer posted.
            if ("/app/2_1/auth/authIndex".equals(pageName)){
                String ip = "https://app.example/app/";
                // Removing "/app/" leaves the bare host, and pageName itself starts with "/app/",
                // so the final URL is the host followed by the full page path.
                String baseUrl = ip.replace("/app/","");

                String finalurl = baseUrl + pageName;
                Intent new_intent = new Intent(StartAppActivity.this, ShowHTML.class);
                new_intent.putExtra("title", "车商认证");
                new_intent.putExtra("url", finalurl);
                new_intent.putExtra("barStyle", "11");
                new_intent.putExtra("barHidden", "0");
                startActivity(new_intent);
            }else {
                Utilities.showToastCenterGray(StartAppActivity.this,"未获取车鉴定访问权限");
            }
        } else {
            initView();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to this activity reruns the whole start sequence, including another login
        // attempt, another splash request and a new timer.
        initView();

    }

    private void initView() {
        img_start = (GifView)findViewById(R.id.img_start);
        img_start.setMovieResource(R.mipmap.start);
        // ImageLoader is a process-wide singleton; it is initialised here with a default
        // configuration before the display options are built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.start_app)
                .showImageForEmptyUri(R.mipmap.start_app)
                .showImageOnLoading(R.mipmap.start_app)
                .build();
        user = SharedPreferencesUtil.getUser(getApplicationContext());

        dv = new DataVolley(taskHandler,StartAppActivity.this);
        String loginType=SharedPreferencesUtil.getLoginType(getApplicationContext());
        // Login is only attempted when there is a network and a saved account. All other branches
        // start the timer at once, while the login branch leaves that to the handler's login case.
        if(checkNet(StartAppActivity.this)){
            if(!Utilities.isNull(user.getAccount())){
                // For the "faseLogin" login type, a stored password shorter than five characters
                // skips re-login. For example, a 4-character password goes straight to the timer,
                // and a 6-character one is sent to loginVolley.
                if("faseLogin".equals(loginType)&&user.getPassword().length()<5){
                    startHander();
                }else {
                    dv.loginVolley(user.getAccount(), user.getPassword());
                }
            }else {
                startHander();
            }
        }else {
            startHander();
        }
        // The splash request is sent on every path, alongside the timer, so its data affects the
        // next screen only if it is handled before runnable runs.
        dv.splash();
        mgr = new DBManager(getApplicationContext());
        tools = mgr.queryTool();

    }

    /**
     * Handles DataVolley results, with msg.obj expected to be a ResultObject. Any exception in
     * either case, such as a failed cast or a missing map key, is caught and printed instead of
     * crashing the splash.
     */
    Handler taskHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                ResultObject rs = (ResultObject)msg.obj;
                switch (msg.what){
                    case 4097://登录
                        // A server code of "200" keeps the session, and any other code clears all
                        // shared preferences. A failed request changes nothing stored, and the
                        // timer is started after each of these outcomes.
                        if(rs.isSuccess()){
                            Info info = rs.getInfo();
                            if("200".equals(info.getSuccess())){
                                UserInfo savedUser = SharedPreferencesUtil.getUser(getApplicationContext());
                                // New user data is only written when no account is stored yet;
                                // when an account already exists, the stored record is left
                                // untouched.
                                if(savedUser.getAccount()==null||"".equals(savedUser.getAccount())){
                                    user = new UserInfo();
                                    Map<String, String> data = (Map<String, String>) rs.getData();
                                    user.setToken(data.get("token").toString());
                                    user.setUserId(data.get("userId").toString());
                                    user.setUserType(data.get("userType").toString());
                                    user.setAdminMobile(data.get("adminMobile").toString());
                                    String dealerImg = data.get("dealerImg").toString();
                                    String normalImg = data.get("brokerImg").toString();
                                    userSelected = data.get("userSelected").toString();
                                    // The selected type and both image values are saved together
                                    // under FEATURECHOOSE, with brokerImg stored under the key
                                    // normalImg.
                                    Map<String, Object> featureMap = new HashMap<>();
                                    featureMap.put("userSelected", userSelected);
                                    featureMap.put("dealerImg", dealerImg);
                                    featureMap.put("normalImg", normalImg);
                                    SharedPreferencesUtil.writeSharedprefence("FEATURECHOOSE",featureMap,getApplicationContext());
                                    SharedPreferencesUtil.saveUser(getApplicationContext(),user);
                                }
                            }else {
                                SharedPreferencesUtil.clearShared(getApplicationContext());
                            }
                        }
                        startHander();
                        break;

                    case 94209://启动页数据
                        if(rs.isSuccess()){
                            Info info = rs.getInfo();
                            if("200".equals(info.getSuccess())){
                                Map<String ,Object> map = (Map<String, Object>) rs.getData();
                                imgUrl = (String)map.get("imgUrl");
                                jumpUrl = (String)map.get("jumpUrl");
                                isJump = (String)map.get("isJump");
                                hasNewDiscover = (String)map.get("hasNewDiscover");
                                imageIsShow = (String)map.get("imageIsShow");

                                // HASNEWTOOLS always gets the whole reply map plus isShow. That
                                // flag is "0" when nothing is announced or the entry is already
                                // known, and "1" plus saveUrl when it is new. For example, a new
                                // entry "x" is added to the database and flagged "1", so the next
                                // launch finds it in tools and writes "0".
                                if(Utilities.isNull(hasNewDiscover)){
                                    map.put("isShow","0");
                                    SharedPreferencesUtil.writeSharedprefence("HASNEWTOOLS",map,getApplicationContext());
                                }else {
                                    if(tools.contains(hasNewDiscover)){
                                        map.put("isShow","0");
                                        SharedPreferencesUtil.writeSharedprefence("HASNEWTOOLS",map,getApplicationContext());
                                    }else {
                                        mgr.addTool(hasNewDiscover);
                                        map.put("isShow","1");
                                        map.put("saveUrl",hasNewDiscover);
                                        SharedPreferencesUtil.writeSharedprefence("HASNEWTOOLS",map,getApplicationContext());
                                    }
                                }

                                // With an image URL, its file name is kept for runnable's choice,
                                // the reply is also stored under "splash", and the image is
                                // requested through AUtils. The callback never asks to cancel.
                                if(!Utilities.isNull(imgUrl)) {
                                    fileName = FileUtils.getName(imgUrl);
                                    SharedPreferencesUtil.writeSharedprefence("splash",map,getApplicationContext());
                                    AUtils.get((short) 2, imgUrl, new AUtils.Callback() {
                                        @Override
                                        public void response(String url, byte[] bb) {

                                        }

                                        @Override
                                        public boolean isCanncel(String url) {
                                            return false;
                                        }
                                    });
                                }
                            }else {
                                Utilities.showToastCenterGray(getApplicationContext(),info.getMessage());
                            }
                        }


                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Both imageIsShow and fileName start empty, so if the splash reply has not been handled yet,
     * or has no image, MainActivity opens instead of SplashActivity.
     */
    Runnable runnable  = new Runnable() {
        @Override
        public void run() {

            Intent intent;

            if("1".equals(imageIsShow) && !Utilities.isNull(fileName)){
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            }else {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.default_anim, R.anim.default_anim);
            // Removing any still-pending posting of this runnable before finishing stops a second
            // posting, such as one from onRestart calling initView again, from opening the next
            // screen twice.
            shutHander();
            finish();
        }
    };


    private void startHander(){
        taskHandler.postDelayed(runnable, delayMillis);
    }



    private void shutHander(){
        taskHandler.removeCallbacks(runnable);
    }

    /**
     * Returns the app's integer versionCode as text, or "0" if the package lookup throws.
     */
    public String getVersion() {
        String version = "0";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Analytics page tracking and push lifecycle calls here are paired with the matching calls in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this); //统计时长
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

}
