/*
 * Runs the VIN query screen: the user enters a 17-character vehicle identification number through
 * a custom on-screen keyboard, or supplies a camera or gallery photo, and the fragment sends the
 * query and routes the server's result code to a follow-up activity. Four DataVolley instances
 * each post to their own Handler, so query results, reminder notices, OCR configuration and banner
 * lists arrive on separate handleMessage paths. The OCR configuration sets vinMode, which decides
 * whether touching the field or pressing search opens the keyboard or the photo dialog. A rotating
 * banner ViewPager, a timed notice bar and several dialogs share the mDialog, timer and vin
 * fields, and onPause and onDestroy cancel the timers.
 */
package com.alvitix.cjd.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.BannerPageAdapter;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.bean.Banner;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;
import com.alvitix.cjd.ui.search.FengtianActivity;
import com.alvitix.cjd.ui.search.PhotoSearchActivity;
import com.alvitix.cjd.ui.search.QueryConfirmActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.KeyboardUtil;
import com.alvitix.cjd.utils.MiPictureHelper;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        View.OnTouchListener, ViewPager.OnPageChangeListener {

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so page-start and page-end
     * events pair up.
     */
    private static final String mPageName = "查询页";
    private View view, viewShadow;
    private ImageView img_layer, img_example, img_banner;
    private AlertDialog mDialog;
    /**
     * Last ResultObject received by any of the four handlers; each handleMessage overwrites it
     * before reading it, so it carries no state from one message to the next.
     */
    private ResultObject ro;
    private Button btSearch;
    private UserInfo userInfo;
    private HomeFragment homeFragment;
    private SearchFragment searchFragment;
    private ReportFragment reportFragment;
    private AccountFragment accountFragment;
    private FragmentManager mManager;
    private FragmentTransaction transaction;
    private ClearEditText etVin;
    /**
     * Each instance that initData builds gets a different handler, and that handler decides where
     * its responses are processed.
     */
    private DataVolley dv, dv1, dv2, dv3, dv4;
    /**
     * Current field text in upper case, kept in step by onTextChanged; onClick strips whitespace
     * from it before validation, and alertDialogClipBoard overwrites it with the dialog message.
     */
    private String vin = "";
    private TextView tv_title, tv_notice, tvFlashTime, tv_vinDesc, tv_protocol;
    private DisplayMetrics metrics;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageButton mImgBtn;
    /**
     * picturePath is set to the camera target file before the camera starts, or to the resolved
     * gallery path on return, and is cleared when an activity result is RESULT_CANCELED; the
     * search validation accepts it in place of a typed VIN. userId and userTk come from the stored
     * user in initData and stay empty when no user is stored.
     */
    private String picturePath = "",
            orderId = "",
            userId = "",
            userTk = "";
    private Uri mOutPutFileUri;
    private LinearLayout ll_toast, dotlayout;
    private KeyboardView keyBoard;
    private LinearLayout ll_main;
    /**
     * Mirrors cb_agree and is written to preferences under ISAGREE each time it changes; it starts
     * true because initView checks the box.
     */
    private boolean isAgree = true;
    private CheckBox cb_agree;
    private MyProgressDialog loading, dialogLoading;
    /**
     * vinMode and vinMsg come from the OCR configuration response; vinMode equal to "2" switches
     * the field to photo input, and vinMsg becomes the field hint.
     */
    private String vinMsg, vinMode, resultString = "", clipString = "";
    private ClipboardManager cmb;
    /**
     * Values saved in preferences before this screen opens; initData reads them once and, when a
     * VIN is present, queries it automatically and then clears the saved VIN, order id and brand.
     */
    private String picturePath_share, vin_share, order_number_share, brand;
    private String strReminder;
    /**
     * Countdown for the reminder notice: the timer shows the notice while this is above zero and
     * hides it when it reaches zero, so with a start of 2 and a 1000 ms period the notice stays up
     * for about two ticks.
     */
    private int seconds = 2;
    /**
     * timer drives the reminder notice and bannerTimer the banner auto-scroll; both run on
     * background timer threads and make view changes only by posting to handler.
     */
    private Timer timer;
    private Timer bannerTimer;
    private String url_agreement = "https://app.service.example/app/user_agreement.jsp";
    /**
     * Contents of the SEARCHDIALOG preferences, read again on every onResume.
     */
    private Map<String, Object> spMap = new HashMap<String, Object>();
    private BannerPageAdapter adapter;
    private ViewPager vp_banner;
    private ImageView[] mDots;
    /**
     * Two rows of banner views, each holding one ImageView per banner built from the same list;
     * both rows are passed to BannerPageAdapter together with the banner count.
     */
    private ImageView[][] mImageViews;
    /**
     * width is the screen width in pixels; newWidth and padding are the dot size and margins
     * scaled from a 1080-pixel design width; length is the banner count that onPageSelected uses
     * to map a pager position to a dot.
     */
    private int width, newWidth, length = 0, padding;
    private ImageView imgSalecar;
    /**
     * Settings for the optional image entry point, filled from the OCR configuration: whether to
     * show it, its image, its target page, and whether opening it needs login ("1").
     */
    private String isShowTool, toolImg, toolUrl, toolNeedLogin;

    @Override
    protected View loadView(LayoutInflater inflater) {
        // Adjust-pan keeps the window from resizing when an input method shows; the focused field
        // is panned into view instead.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        view = inflater.inflate(R.layout.search_fragment, null);
        return view;
    }

    @Override
    protected void initView(View view) {

        imgSalecar = (ImageView) view.findViewById(R.id.img_salecar);
        // iv_layer and linearlayout belong to the host activity rather than this fragment's
        // layout, so they are looked up through getActivity(); the layer is hidden a few lines
        // below.
        img_layer = (ImageView) getActivity().findViewById(R.id.iv_layer);
        img_layer.setBackgroundResource(R.mipmap.rpt_remark);
        loading = new MyProgressDialog(getActivity());
        dialogLoading = new MyProgressDialog(getActivity());
        viewShadow = (View) view.findViewById(R.id.view_line_top);
        viewShadow.setVisibility(View.GONE);
        img_example = (ImageView) view.findViewById(R.id.img_example);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("查询");
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        ll_toast = (LinearLayout) view.findViewById(R.id.ll_toast);
        cmb = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        cb_agree = (CheckBox) view.findViewById(R.id.cb_agree);
        // The agreement box starts checked, and the ISAGREE preference is written as true further
        // down in this method to match.
        cb_agree.setChecked(true);
        tv_protocol = (TextView) view.findViewById(R.id.tv_protocol);
        mManager = getActivity().getSupportFragmentManager();

        btSearch = (Button) view.findViewById(R.id.btn_search);
        etVin = (ClearEditText) view.findViewById(R.id.et_vin);
        tv_vinDesc = (TextView) view.findViewById(R.id.tv_vinDesc);
        tvFlashTime = (TextView) view.findViewById(R.id.tv_showmessage);
        mImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_drlicenseId);
        keyBoard = (KeyboardView) view.findViewById(R.id.keyboard_view);
        ll_main = (LinearLayout) getActivity().findViewById(R.id.linearlayout);
        getActivity().findViewById(R.id.iv_layer).setVisibility(View.GONE);

        // Universal Image Loader must be initialised before any display call; the options below
        // show the same placeholder while loading, on failure and for an empty URI, and cache
        // images both in memory and on disk.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // 图片加载配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.search_top)
                .showImageOnFail(R.mipmap.search_top)
                .showImageForEmptyUri(R.mipmap.search_top).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();

        // getArguments() must be non-null here; showFragment supplies an orderId argument whenever
        // it creates this fragment.
        orderId = getArguments().getString("orderId");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ISAGREE", isAgree);
        SharedPreferencesUtil.writeSharedprefence("isAgree", map,
                getActivity());

        vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
        img_banner = (ImageView) view.findViewById(R.id.img_banner);
        dotlayout = (LinearLayout) view.findViewById(R.id.dotLayout);
        // Dot size and spacing scale with screen width: on a 720-pixel screen divideWidth gives
        // 0.666667, so newWidth is (int)(0.666667 * 17) = 11 and padding is (int)(0.666667 * 9) =
        // 6; on a 1080-pixel screen they are 17 and 9.
        width = getResources().getDisplayMetrics().widthPixels;
        newWidth = (int) (divideWidth(width, 1080, 6) * 17);
        padding = (int) (divideWidth(width, 1080, 6) * 9);
        // This fragment is its own page listener, so onPageSelected keeps the dot indicator in
        // step with the pager.
        vp_banner.setOnPageChangeListener(this);
        adapter = new BannerPageAdapter(getActivity());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restores the host's linearlayout, which the custom keyboard hides while it is open.
        ll_main.setVisibility(View.VISIBLE);
        userInfo = SharedPreferencesUtil.getUser(getActivity()
                .getApplicationContext());
        // One DataVolley per handler: responses from dv reach handler (VIN query), dv1 reach
        // handler1 (reminder), dv2 reach handler2 (OCR configuration) and dv3 reach handler3
        // (banner).
        dv = new DataVolley(handler, getActivity());
        dv1 = new DataVolley(handler1, getActivity());
        dv2 = new DataVolley(handler2, getActivity());
        dv3 = new DataVolley(handler3, getActivity());
        // With no stored user, userId and userTk stay empty strings, which the click handlers read
        // as not logged in.
        if (userInfo != null) {
            userId = userInfo.getUserId();
            userTk = userInfo.getToken();
        }
        vin_share = SharedPreferencesUtil.getVin(getActivity()
                .getApplicationContext());
        order_number_share = SharedPreferencesUtil.getOrderId(getActivity()
                .getApplicationContext());
        picturePath_share = SharedPreferencesUtil
                .getPicturePath(getActivity().getApplicationContext());
        brand = SharedPreferencesUtil.getBrand(getActivity()
                .getApplicationContext());
        // 判断是否有分享记录,用登录前要保存vin的sp,查询完成清空
        if (Utilities.isNull(vin_share)
                || Utilities.isNull(userInfo.getAccount())) {

        } else {
            // Reached only when a shared VIN exists and the stored user has an account; the ||
            // short-circuits, so userInfo is dereferenced only after a VIN was found. The VIN is
            // shown and queried at once with the spinner up, and the saved VIN, order id and brand
            // are cleared so this automatic query runs a single time.
            vin = vin_share;
            etVin.setText(vin);
            dv.query(vin_share, userInfo.getUserId(), "", "", "1", "");
            loading.show();
            SharedPreferencesUtil.saveVin(getActivity(), "");
            SharedPreferencesUtil.saveOrderId(getActivity(), "");
            SharedPreferencesUtil.saveBrand(getActivity(), "");
        }
        // The banner list is requested on every initData, logged in or not, so userId and userTk
        // may be empty strings here.
        dv3.bannerList(userId, userTk);
    }

    @Override
    protected void process() {
    }

    @Override
    protected void setAllEvent() {
        // Clicks on these views all go to onClick(View), which dispatches on the view id.
        imgSalecar.setOnClickListener(this);
        img_layer.setOnClickListener(this);
        img_example.setOnClickListener(this);
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean b) {

                // Both branches persist the new state under the same ISAGREE key; only the stored
                // boolean differs.
                if (b) {
                    // 选中时的事件处理
                    isAgree = true;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ISAGREE", isAgree);
                    SharedPreferencesUtil.writeSharedprefence("isAgree", map,
                            getActivity());
                } else {
                    // 未选中时的事件处理
                    isAgree = false;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ISAGREE", isAgree);
                    SharedPreferencesUtil.writeSharedprefence("isAgree", map,
                            getActivity());
                }
            }
        });

        tv_protocol.setOnClickListener(this);
        // Consuming the long click by returning true keeps the system selection and paste menu
        // from opening on this field.
        etVin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utilities.showToastCenterGray(getActivity(), "为确保数据安全，请使用键盘粘贴功能");
                return true;
            }
        });
        etVin.addTextChangedListener(this);
        // This listener runs for every touch event on the field, not only ACTION_DOWN.
        etVin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Suppresses the system input method so only the custom KeyboardView types into
                // the field: on API level 10 and below by removing the input type, above it by
                // hiding the soft input state and calling setShowSoftInputOnFocus(false) through
                // reflection. A reflection failure is only printed, and then the system keyboard
                // is not blocked by this call.
                if (android.os.Build.VERSION.SDK_INT <= 10) {
                    etVin.setInputType(InputType.TYPE_NULL);
                } else {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        Class<EditText> cls = EditText.class;
                        Method setShowSoftInputOnFocus;
                        setShowSoftInputOnFocus = cls.getMethod(
                                "setShowSoftInputOnFocus", boolean.class);
                        setShowSoftInputOnFocus.setAccessible(true);
                        setShowSoftInputOnFocus.invoke(etVin, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the down event toggles anything, so one tap opens or closes the keyboard at
                // most once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // In photo mode a tap never opens the keyboard: a logged-out user is sent to
                    // login with search recorded as the origin, and a logged-in user needs both
                    // camera and storage permissions before the photo dialog shows; if either is
                    // missing, the app's permission settings open.
                    if ("2".equals(vinMode)) {//需要拍照
                        if (Utilities.isNull(userId)) {
                            Intent intent = new Intent(getActivity(),
                                    LoginChooseActivity.class);//跳转到登陆界面
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                            SharedPreferencesUtil.saveLoginFrom(getActivity(), "search");
                        } else {
                            if (XXPermissions
                                    .isHasPermission(getActivity(),
                                            Manifest.permission.CAMERA)
                                    && XXPermissions
                                    .isHasPermission(
                                            getActivity(),
                                            Permission.Group.STORAGE)) {
                                alertDialogPhoto();
                            } else {
                                Utilities.showToastCenterGray(getActivity(), "当前操作需要您授权相机和存储权限");
                                XXPermissions
                                        .gotoPermissionSettings(getActivity());
                            }
                        }
                    } else {//弹出软键盘
                        // Toggles the custom keyboard by its current visibility; the host's
                        // linearlayout is hidden while the keyboard is up and restored when it
                        // closes. A new KeyboardUtil with the same arguments is built for each
                        // toggle.
                        if (keyBoard.getVisibility() != View.VISIBLE) {
                            ll_main.setVisibility(View.GONE);
                            etVin.setCursorVisible(true);
                            etVin.requestFocus();
                            new KeyboardUtil(keyBoard, getActivity(), etVin,
                                    dv, userInfo, tvFlashTime, ll_main, "1")
                                    .showKeyboard();
                        } else {
                            ll_main.setVisibility(View.VISIBLE);
                            etVin.clearFocus();
                            new KeyboardUtil(keyBoard, getActivity(), etVin,
                                    dv, userInfo, tvFlashTime, ll_main, "1")
                                    .hideKeyboard();
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement keep working.
                return false;
            }
        });
        btSearch.setOnClickListener(this);
        tv_vinDesc.setOnClickListener(this);
        mImgBtn.setOnClickListener(this);
        // Touches on the fragment's root view close the custom keyboard through onTouch(View,
        // MotionEvent).
        view.setOnTouchListener(this);//监听键盘消失
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Keeps the cursor visible after any change, including text entered by the custom
        // keyboard.
        etVin.setCursorVisible(true);
    }

    @Override
    public void beforeTextChanged(
            CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        etVin.setCursorVisible(true);
        // vin follows the field in upper case; whitespace is stripped only when search is pressed.
        vin = etVin.getText().toString().toUpperCase();
    }

    @Override
    public void onClick(final View view) {
        // Reloads the stored user, which the KeyboardUtil and query calls below receive.
        userInfo = SharedPreferencesUtil.getUser(getActivity());
        // Any click first closes the custom keyboard if it is open, before the id-specific action
        // runs.
        if (keyBoard.getVisibility() == View.VISIBLE) {
            ll_main.setVisibility(View.VISIBLE);
            new KeyboardUtil(keyBoard, getActivity(), etVin, dv, userInfo,
                    tvFlashTime, ll_main, "1").hideKeyboard();
        }

        //防止按钮在极短时间内被连续点击
        view.setClickable(false);
        // The clicked view is disabled and re-enabled 1000 ms later on btnHandler, so a second tap
        // within that second is ignored.
        btnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 1000);

        switch (view.getId()) {
            case R.id.tv_vinDesc: {//VIN码释义
                MobclickAgent.onEvent(getActivity(), "cjd-shemshiVIN");
                Intent intent = new Intent(getActivity(), ShowHTML.class);
                intent.putExtra("url",
                        "https://app.service.example/app/2_2/vinDetail");
                intent.putExtra("barStyle", "10");
                intent.putExtra("barHidden", "0");
                startActivity(intent);
                break;
            }
            case R.id.tv_protocol: {//查询协议
                alertdialogAgreement();
                break;
            }
            case R.id.btn_search: {//开始查询
                // Without a userId, search sends the user to login and records search as the login
                // origin instead of validating anything.
                if (Utilities.isNull(userId)) {
                    Intent intent = new Intent(getActivity(),
                            LoginChooseActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                    SharedPreferencesUtil.saveLoginFrom(getActivity(), "search");
                } else {
                    // In photo mode search opens the photo dialog instead of querying; camera
                    // permission is checked before storage, and each missing one gets its own
                    // toast before the settings page opens.
                    if ("2".equals(vinMode)) {
                        if (keyBoard.getVisibility() == View.VISIBLE) {
                            ll_main.setVisibility(View.VISIBLE);
                            new KeyboardUtil(keyBoard, getActivity(), etVin,
                                    dv, userInfo, tvFlashTime, ll_main, "1")
                                    .hideKeyboard();
                        }
                        if (!XXPermissions.isHasPermission(getActivity(),
                                Manifest.permission.CAMERA)) {
                            Utilities.showToastCenterGray(getActivity(), "当前操作需要您授权相机权限");
                            XXPermissions.gotoPermissionSettings(getActivity());
                        } else if (!XXPermissions.isHasPermission(
                                getActivity(), Permission.Group.STORAGE)) {
                            Utilities.showToastCenterGray(getActivity(), "当前操作需要您授权存储权限");
                            XXPermissions.gotoPermissionSettings(getActivity());
                        } else {
                            alertDialogPhoto();
                        }
                    } else {
                        MobclickAgent.onEvent(getActivity(), "cjd-chaxunA");
                        // Tabs, newlines, carriage returns and spaces are removed before the
                        // checks, so "lsvab 123456789012" becomes the 17-character
                        // LSVAB123456789012 and passes the length test.
                        vin = vin.replaceAll("\t", "").replaceAll("\n", "")
                                .replaceAll("\r", "").replaceAll(" ", "").trim()
                                .toString().toUpperCase();
                        // brand is taken from the tvFlashTime text, the same view handed to
                        // KeyboardUtil.
                        brand = tvFlashTime.getText().toString();
                        // Checks run in order: both VIN and photo path empty fails; a non-empty
                        // VIN whose length is not 17 fails; the VIN must then pass both
                        // Utilities.containsAbc and Utilities.containsNum, and only after that is
                        // the agreement checkbox checked. Every failure except the unchecked
                        // agreement shows the same prompt.
                        if ((Utilities.isNull(picturePath) && Utilities
                                .isNull(vin))) {
                            Utilities.showToastCenterGray(getActivity(), "请输入正确的VIN码");
                        } else if (!Utilities.isNull(vin) && vin.length() != 17) {
                            Utilities.showToastCenterGray(getActivity(), "请输入正确的VIN码");
                        } else if (Utilities.containsAbc(vin)
                                && Utilities.containsNum(vin)) {
                            if (!cb_agree.isChecked()) {
                                Utilities.showToastCenterGray(getActivity(), "请同意车鉴定服务协议");
                            } else {
                                // The answer arrives in handler, which dismisses this spinner in
                                // every outcome.
                                dv.query(vin, userInfo.getUserId(), "", "", "1", "");
                                loading.show();
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), "请输入正确的VIN码");
                        }
                    }
                }
                break;
            }
            // The photo button uses the photo dialog whatever vinMode is, behind the same login,
            // camera and storage checks as search in photo mode.
            case R.id.imgbtn_drlicenseId: {//图片查询
                if (keyBoard.getVisibility() == View.VISIBLE) {
                    ll_main.setVisibility(View.VISIBLE);
                    new KeyboardUtil(keyBoard, getActivity(), etVin, dv,
                            userInfo, tvFlashTime, ll_main, "1").hideKeyboard();
                }
                if (Utilities.isNull(userId)) {
                    Intent intent = new Intent(getActivity(),
                            LoginChooseActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                    SharedPreferencesUtil.saveLoginFrom(getActivity(), "search");
                } else {
                    if (!XXPermissions.isHasPermission(getActivity(),
                            Manifest.permission.CAMERA)) {
                        Utilities.showToastCenterGray(getActivity(), "当前操作需要您授权相机权限");
                        XXPermissions.gotoPermissionSettings(getActivity());
                    } else if (!XXPermissions.isHasPermission(getActivity(),
                            Permission.Group.STORAGE)) {
                        Utilities.showToastCenterGray(getActivity(), "当前操作需要您授权存储权限");
                        XXPermissions.gotoPermissionSettings(getActivity());
                    } else {
                        alertDialogPhoto();
                    }
                }
                break;
            }
            case R.id.img_example: {//查询示例
                // Opens the sample report page in ShowHTML with the same bar extras as the VIN
                // explanation page.
                Intent intent = new Intent(getActivity(), ShowHTML.class);
                intent.putExtra("url",
                        "https://app.service.example/app/2_2/share/viewReportExample");
                intent.putExtra("barStyle", "10");
                intent.putExtra("barHidden", "0");
                startActivity(intent);
                break;
            }
            // Hides the layer and records searchRmk = 1 under SEARCHRMK in preferences.
            case R.id.iv_layer: {//以后不在显示
                img_layer.setVisibility(View.GONE);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("searchRmk", "1");
                SharedPreferencesUtil.writeSharedprefence("SEARCHRMK",
                        map, getActivity());
                break;
            }
            case R.id.img_salecar: {             //跳到卖车页面
                // Does nothing when the OCR configuration gave no target page. When needLogin is
                // "1" and no user is logged in, the target URL and bar settings travel to the
                // login screen with origin searchBanner; otherwise the page opens directly in
                // ShowHTML.
                if (!Utilities.isNull(toolUrl)) {
                    if ("1".equals(toolNeedLogin) && Utilities.isNull(userId)) { // 需要登陆
                        Intent intent = new Intent(getActivity(), LoginChooseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", toolUrl);
                        bundle.putString("barHidden", "0");
                        bundle.putString("barStyle", "10");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                        SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "searchBanner");
                    } else { // 不需要登陆
                        Intent intent = new Intent(getActivity(), ShowHTML.class);
                        intent.putExtra("url", toolUrl);
                        intent.putExtra("barStyle", "10");
                        intent.putExtra("barHidden", "0");
                        startActivity(intent);
                    }
                } else {
                    // Leaves onClick early; the re-enable posted above still runs after 1000 ms.
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 底部弹出的照相机跟图库选择框的点击事件
     * */

    private void alertDialogPhoto() {
        // Each call builds a new dialog and stores it in mDialog, replacing any earlier reference.
        // Layout and content view are set after show(), because AlertDialog installs its own
        // content when first shown. Both sizes derive from the screen width: on a 1080-pixel
        // screen the dialog is 1058 by 702 pixels, pinned to the bottom.
        mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout((int) (getWidth() * 0.98),
                (int) (getWidth() * 0.65));
        mDialog.getWindow().setContentView(R.layout.search_photo_item);

        /**
         * 照相选择框
         * */
        mDialog.getWindow().findViewById(R.id.btn_carmer)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // hide() leaves the dialog undismissed while the camera runs; only the
                        // cancel button calls dismiss().
                        mDialog.hide();
                        try {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 指定调用相机拍照后照片的储存路径
                            File file;
                            // The photo goes to a tgsCamera directory on external storage, created
                            // if missing, when CameraUtils reports it usable, and otherwise to the
                            // app's internal files directory; the file name is the current time in
                            // milliseconds plus .jpg.
                            if (CameraUtils.isExternalStorageUseful()) {
                                String sdpath = Environment.getExternalStorageDirectory()
                                        + "/tgsCamera/";
                                File path = new File(sdpath);
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                file = new File(path, System.currentTimeMillis()
                                        + ".jpg");
                            } else {
                                file = new File(getActivity().getApplicationContext()
                                        .getFilesDir(), System.currentTimeMillis()
                                        + ".jpg");
                            }
                            // The camera writes to EXTRA_OUTPUT and returns no path, so the target
                            // path is kept here for onActivityResult request 0x8003.
                            picturePath = file.getPath();
                            mOutPutFileUri = Uri.fromFile(file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                            // Any exception while preparing or launching the camera, such as no
                            // activity able to handle the capture intent, ends in the
                            // camera-permission toast.
                            startActivityForResult(intent, 0x8003);
                        } catch (Exception e) {
                            Utilities.showToastCenterGray(getActivity(),
                                    "请打开摄像头权限");
                        }
                    }
                });
        /***  图片选择框*/
        mDialog.getWindow().findViewById(R.id.btn_photo)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mDialog.hide();
                        // Picks an image from external media; the result returns under request
                        // 0x8005 with the chosen content Uri.
                        Intent localIntent = new Intent("android.intent.action.PICK",
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        localIntent.setType("image/*");
                        startActivityForResult(localIntent, 0x8005);

                    }
                });
        mDialog.getWindow().findViewById(R.id.btn_cancle)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * 根据VIN码状态跳转相关页面
     */
    private void operationByVinState(Map<String, Object> map) {
        // vin_code arrives as a string and is parsed to int, so a missing or non-numeric code
        // throws NumberFormatException inside handler.
        String msg = (String) map.get("vin_msg");
        int code = Integer.parseInt((String) map.get("vin_code"));
        // Codes 1000, 1001, 1004 and 1005 only show the server message. Codes 1002, 1003, 1020,
        // 1030, 1011 and 1012 open QueryConfirmActivity with isException "1", 1010 opens it with
        // "0", and 1041 to 1043 open FengtianActivity with the map unchanged. Any other code does
        // nothing. The map goes out as a Serializable extra, so the cast fails unless it is a
        // serializable Map implementation.
        switch (code) {
            case 1000:
            case 1001:
            case 1004:
            case 1005: {
                Utilities.showToastCenterGray(getActivity(), msg);
                break;
            }
            case 1002:
            case 1003:
            case 1020:
            case 1030: {
                Intent intent = new Intent(getActivity(),
                        QueryConfirmActivity.class);
                map.put("isException", "1");
                intent.putExtra("map", (Serializable) map);
                startActivity(intent);
                break;
            }
            case 1010: {
                Intent intent = new Intent(getActivity(),
                        QueryConfirmActivity.class);
                map.put("isException", "0");
                intent.putExtra("map", (Serializable) map);
                startActivity(intent);
                break;
            }
            case 1011:
            case 1012:
                Intent intent = new Intent(getActivity(),
                        QueryConfirmActivity.class);
                map.put("isException", "1");
                intent.putExtra("map", (Serializable) map);
                startActivity(intent);
                break;
            case 1041:
            case 1042:
            case 1043: {
                Intent intent1 = new Intent(getActivity(),
                        FengtianActivity.class);
                intent1.putExtra("map", (Serializable) map);
                startActivity(intent1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getWidth() {
        // Reads the default display width on each call and keeps the metrics in the metrics field;
        // every dialog size in this class is a fraction of this value.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SEARCHDIALOG preferences are cast to a map; saveTag is read only when the map has
        // entries, so spTag keeps its previous value when the map is empty.
        spMap = (Map<String, Object>) SharedPreferencesUtil.readSharedPreferences(
                "SEARCHDIALOG", getActivity());
        if (spMap.size() > 0) {
            spTag = (String) spMap.get("saveTag");
        }

        MobclickAgent.onPageStart(mPageName);
        // The reminder is requested only for a logged-in user, while the OCR configuration is
        // fetched on every resume, so vinMode and the image entry point follow the latest server
        // answer.
        if (Utilities.isNull(userId)) {

        } else {
            dv1.reminder(userInfo.getUserId(), userInfo.getToken());
        }

        dv2.ocrInforMation(userId, userTk);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        // Timer cancellation and spinner dismissal are posted to handler, the same thread the
        // timer's view updates run on.
        handler.post(new Runnable() {
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no fragment tagged searchFragment, a toast reports that the picture was not saved;
        // otherwise the host's tab buttons are reset with only rb_search checked. The request-code
        // handling below runs in both cases.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(
                "searchFragment") == null) {
            Utilities.showToastCenterGray(getActivity(), "图片未保存成功，请重试");
        } else {
            RadioButton rb_reporter = (RadioButton) getActivity().findViewById(
                    R.id.rb_reporter);
            RadioButton rb_find = (RadioButton) getActivity().findViewById(
                    R.id.rb_find);
            RadioButton rb_search = (RadioButton) getActivity().findViewById(
                    R.id.rb_search);
            RadioButton rb_account = (RadioButton) getActivity().findViewById(
                    R.id.rb_account);
            RadioButton rb_carSource = (RadioButton) getActivity().findViewById(
                    R.id.rb_carsource);
            rb_reporter.setChecked(false);
            rb_find.setChecked(false);
            rb_search.setChecked(true);
            rb_account.setChecked(false);
            rb_carSource.setChecked(false);
        }
        switch (requestCode) {
            case 0x8003:
                // Camera result: only RESULT_OK continues, and the path chosen before launch goes
                // to PhotoSearchActivity as type camera with an empty order id.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    if (!Utilities.isNull(picturePath)) {
                        Intent intent = new Intent(getActivity(),
                                PhotoSearchActivity.class);
                        intent.putExtra("picturePath", picturePath);
                        intent.putExtra("orderId", "");
                        intent.putExtra("type", "camera");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Utilities.showToastCenterGray(getActivity(), "拍照失败");
                }
                break;
            case 0x8005:
                // Gallery result: the content Uri is turned into a file path by MiPictureHelper
                // and sent as type album; exceptions here are only printed.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        picturePath = MiPictureHelper.getPath(getActivity(),
                                uri);
                        Intent intent = new Intent(getActivity(),
                                PhotoSearchActivity.class);
                        intent.putExtra("picturePath", picturePath);
                        intent.putExtra("orderId", "");
                        intent.putExtra("type", "album");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // A cancelled camera or picker clears picturePath, so an old path cannot satisfy the
        // empty-input check in the search branch.
        if (resultCode == Activity.RESULT_CANCELED)
            picturePath = "";
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Closes the custom keyboard on a down touch anywhere in the fragment's root view;
        // returning true consumes the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (keyBoard.getVisibility() == View.VISIBLE) {
                ll_main.setVisibility(View.VISIBLE);
                new KeyboardUtil(keyBoard, getActivity(), etVin, dv, userInfo,
                        tvFlashTime, ll_main, "1").hideKeyboard();
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerTimer is cancelled directly here, while the reminder timer and spinner go through
        // handler as in onPause.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        handler.post(new Runnable() {
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * Switches the host's content area between tagged fragments in one transaction: allFalse first
     * removes all four, the survivors are hidden, and showFragment then adds or shows the one for
     * tag. commitAllowingStateLoss lets this commit after the activity state is saved, in which
     * case the change may not survive a restore.
     */
    public void initFragment(String tag, boolean turn, boolean allFalse) {
        transaction = mManager.beginTransaction();
        homeFragment = (HomeFragment) mManager.findFragmentByTag("homeFragment");
        searchFragment = (SearchFragment) mManager
                .findFragmentByTag("searchFragment");
        reportFragment = (ReportFragment) mManager
                .findFragmentByTag("reportFragment");
        accountFragment = (AccountFragment) mManager
                .findFragmentByTag("accountFragment");
        if (allFalse) {
            if (homeFragment != null) {
                transaction.remove(homeFragment);
                homeFragment = null;
            }
            if (searchFragment != null) {
                transaction.remove(searchFragment);
                searchFragment = null;
            }
            if (reportFragment != null) {
                transaction.remove(reportFragment);
                reportFragment = null;
            }
            if (accountFragment != null) {
                transaction.remove(accountFragment);
                accountFragment = null;
            }
        }
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (searchFragment != null)
            transaction.hide(searchFragment);
        if (reportFragment != null)
            transaction.hide(reportFragment);
        if (accountFragment != null)
            transaction.hide(accountFragment);
        showFragment(tag, transaction, turn);
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(String tag, FragmentTransaction transaction,
                              boolean turn) {
        // turn forces a fresh instance by removing the existing one first. Only homeFragment,
        // searchFragment and reportFragment are handled here; any other tag, including
        // accountFragment, leaves every fragment hidden.
        switch (tag) {
            case "homeFragment":
                if (turn && homeFragment != null) {
                    transaction.remove(homeFragment);
                    homeFragment = null;
                }
                if (homeFragment == null) {
                    transaction.add(R.id.framelayout, new HomeFragment(), "homeFragment");
                } else {
                    transaction.show(homeFragment);
                }

                break;
            case "searchFragment":
                if (turn && searchFragment != null) {
                    transaction.remove(searchFragment);
                    searchFragment = null;
                }
                if (searchFragment == null) {
                    // A new SearchFragment gets an empty orderId argument because initView reads
                    // getArguments() and needs it non-null.
                    SearchFragment fragment = new SearchFragment();
                    Bundle data = new Bundle();
                    data.putString("orderId", "");
                    fragment.setArguments(data);
                    transaction.add(R.id.framelayout, fragment, "searchFragment");
                } else {
                    transaction.show(searchFragment);
                }
                break;
            case "reportFragment":
                if (turn && reportFragment != null) {
                    transaction.remove(reportFragment);
                    reportFragment = null;
                }
                if (reportFragment == null) {
                    transaction.add(R.id.framelayout, new ReportFragment(), "reportFragment");
                } else {
                    transaction.show(reportFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提示信息、确定按钮
     */
    private void alertDialogOne(String msg) {
        // Uses a local dialog rather than the mDialog field, so it does not replace another
        // dialog's reference; it is 67% of screen width, wrap-content high, with no title and a
        // single confirm button.
        AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setContentView(R.layout.dialog_one);
        TextView tv_msg = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_msg);
        TextView tv_title = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        Button btn_buynow = (Button) mDialog.getWindow().findViewById(
                R.id.btn_buynow);
        tv_msg.setText(msg);
        btn_buynow.setText("确定");
        mDialog.getWindow().findViewById(R.id.btn_buynow)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * 标题、左边按钮、右边按钮
     */
    private void alertDialogCreating(String title, String msg, String positive,
                                     String negative) {
        // Two-button dialog at 75% of screen width, stored in mDialog, with caller-supplied title,
        // message and button texts.
        mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setLayout((int) (getWidth() * 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setContentView(R.layout.dialog_timeout);
        TextView tv_title = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_title);
        TextView tv_msg = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_msg);
        Button btn_positive = (Button) mDialog.getWindow().findViewById(
                R.id.btn_positive);
        Button btn_negative = (Button) mDialog.getWindow().findViewById(
                R.id.btn_negative);
        tv_title.setText(title);
        tv_msg.setText(msg);
        btn_positive.setText(positive);
        btn_negative.setText(negative);
        // The positive button moves to the report tab: it checks rb_reporter, unchecks the other
        // three tab buttons it looks up, recreates reportFragment through initFragment with turn
        // true, and shows the host's linearlayout.
        btn_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RadioButton rb_reporter = (RadioButton) getActivity()
                        .findViewById(R.id.rb_reporter);
                RadioButton rb_find = (RadioButton) getActivity().findViewById(
                        R.id.rb_find);
                RadioButton rb_search = (RadioButton) getActivity()
                        .findViewById(R.id.rb_search);
                RadioButton rb_account = (RadioButton) getActivity()
                        .findViewById(R.id.rb_account);
                rb_reporter.setChecked(true);
                rb_find.setChecked(false);
                rb_search.setChecked(false);
                rb_account.setChecked(false);
                initFragment("reportFragment", true, false);
                getActivity().findViewById(R.id.linearlayout).setVisibility(
                        View.VISIBLE);
                mDialog.dismiss();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    private void alertDialogAlready(String title, String msg, String positive,
                                    String negative, final int code, final Object object) {
        mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setLayout((int) (getWidth() * 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setContentView(R.layout.dialog_timeout);
        TextView tv_title = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_title);
        TextView tv_msg = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_msg);
        Button btn_positive = (Button) mDialog.getWindow().findViewById(
                R.id.btn_positive);
        Button btn_negative = (Button) mDialog.getWindow().findViewById(
                R.id.btn_negative);
        // An empty title hides the title view. The positive button opens ReportDetailActivity with
        // object cast to String as the order id, so callers must pass a String; code is not read
        // in this method.
        if (Utilities.isNull(title)) {
            tv_title.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_msg.setText(msg);
        btn_positive.setText(positive);
        btn_negative.setText(negative);
        btn_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        ReportDetailActivity.class);
                intent.putExtra("orderId", (String) object);
                intent.putExtra("barHidden", "0");
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    private void alertDialogClipBoard(String title, String msg,
                                      String positive, String negative) {
        // vin is replaced by the dialog message before showing, so the positive button queries
        // exactly the text displayed.
        vin = msg;
        mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setLayout((int) (getWidth() * 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setContentView(R.layout.dialog_timeout);
        TextView tv_title = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_title);
        TextView tv_msg = (TextView) mDialog.getWindow().findViewById(
                R.id.tv_msg);
        Button btn_positive = (Button) mDialog.getWindow().findViewById(
                R.id.btn_positive);
        Button btn_negative = (Button) mDialog.getWindow().findViewById(
                R.id.btn_negative);
        if (Utilities.isNull(title)) {
            tv_title.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_msg.setText(msg);
        btn_positive.setText(positive);
        btn_negative.setText(negative);
        btn_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reloads the stored user and queries vin; handler dismisses the spinner when the
                // answer arrives.
                MobclickAgent.onEvent(getActivity(), "fuzhiVIN2");
                userInfo = SharedPreferencesUtil.getUser(getActivity());
                dv.query(vin, userInfo.getUserId(), "", "", "1", "");
                loading.show();
                mDialog.dismiss();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "fuzhiVIN1");
                mDialog.dismiss();
            }
        });
    }

    /**
     * 车鉴定服务协议
     */
    public void alertdialogAgreement() {
        mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        // 85% of the screen width wide and as tall as the screen is wide, for example 918 by 1080
        // pixels on a 1080-pixel screen.
        mDialog.getWindow().setLayout((int) (getWidth() * 0.85),
                (int) (getWidth() * 1));
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setContentView(R.layout.dialog_agreement);

        final TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        Button btSure = (Button) mDialog.findViewById(R.id.btn_sure);
        WebView wbAgreement = (WebView) mDialog
                .findViewById(R.id.wb_agreement);
        // The title view shows the web page's title once WebView reports it, and falls back to the
        // fixed agreement name when that title is empty.
        wbAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (Utilities.isNull(title)) {
                    tvTitle.setText("车鉴定服务协议");
                } else {
                    tvTitle.setText(title);
                }
            }
        });
        wbAgreement.loadUrl(url_agreement);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Used only to post the 1000 ms click re-enable in onClick(View).
     */
    private Handler btnHandler = new Handler();

    // 提醒信息 Handler
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                ro = (ResultObject) msg.obj;

                // Acts only on what 90113 with a successful result and info success "200", where
                // ro.getData() is the salesShow flag string. The notice shows when that flag is
                // "1" and the message is non-empty; otherwise the notice bar becomes invisible. A
                // failed result leaves the bar unchanged.
                switch (msg.what) {
                    case 90113:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            strReminder = info.getMessage();
                            String salesShow = (String) ro.getData();
                            if ("200".equals(info.getSuccess())) {

                                if ("1".equals(salesShow)
                                        && !Utilities.isNull(strReminder)) {
                                    // Ticks at once and then every 1000 ms on the timer thread,
                                    // touching views only through handler.post. With seconds at 2,
                                    // the ticks at 2 and 1 show the notice, the tick at 0 cancels
                                    // the timer and hides it, and seconds is decremented after
                                    // every tick.
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {
                                            if (seconds > 0) {
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        ll_toast.setVisibility(View.VISIBLE);
                                                        tv_notice.setText(strReminder);
                                                    }
                                                });
                                            } else {
                                                // Stops further ticks; the hide is posted because
                                                // this code runs on the timer thread.
                                                timer.cancel();
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        ll_toast.setVisibility(View.INVISIBLE);
                                                    }
                                                });

                                            }
                                            seconds--;
                                        }
                                    }, 0, 1000);
                                } else {
                                    ll_toast.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                ll_toast.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (final Exception e) {
                throw e;
            }
        }
    };

    // VIN查询 Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {

                    // Only what 28674 is handled. On success with info success "200", data is a
                    // map, and the info object and the current vin are added before
                    // operationByVinState routes on vin_code. Other outcomes toast the info or
                    // result message. The spinner from the query call is dismissed in every branch
                    // of this case.
                    case 28674:
                        Info info = ro.getInfo();
                        if (ro.isSuccess()) {
                            if ("200".equals(info.getSuccess())) {
                                Map<String, Object> map = (Map<String, Object>) ro
                                        .getData();
                                map.put("info", info);
                                map.put("vin", vin);
                                operationByVinState(map);
                            } else {
                                Utilities.showToastCenterGray(getActivity(),
                                        info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(),
                                    ro.getMessage());
                        }
                        if (loading != null) {
                            loading.dismiss();
                        }
                        break;
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw e;
            }
        }
    };

    // OCR配置 Handler
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    // On what 327683 with success and info success "200", the map fields are
                    // copied into vinMode, vinMsg and the image entry settings, vinMsg is cached
                    // under VINMSG before any null check, and the whole map is stored under
                    // OCRMAP. On any failure vinMsg falls back to the cached VINMSG value and the
                    // message is toasted.
                    case 327683:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                Map<String, Object> map = (Map<String, Object>) ro.getData();
                                vinMode = (String) map.get("vinMode");
                                vinMsg = (String) map.get("vinMsg");
                                isShowTool = (String) map.get("isShow");
                                toolImg = (String) map.get("imgUrl");
                                toolUrl = (String) map.get("jumpUrl");
                                toolNeedLogin = (String) map.get("needLogin");
                                SharedPreferencesUtil.saveString(getActivity(), "VINMSG", vinMsg);
                                if (Utilities.isNull(vinMsg)) {
                                    vinMsg = "";
                                }
                                // vinMode "1" hides the photo button; "2" clears the field and
                                // shows it, since input then comes from a photo; any other value
                                // also shows it.
                                if ("1".equals(vinMode)) {
                                    mImgBtn.setVisibility(View.GONE);
                                } else if ("2".equals(vinMode)) {
                                    etVin.setText("");
                                    mImgBtn.setVisibility(View.VISIBLE);
                                } else {
                                    mImgBtn.setVisibility(View.VISIBLE);
                                }
                                SharedPreferencesUtil.writeSharedprefence("OCRMAP", map, getActivity());

                                if (!Utilities.isNull(toolImg)) {
                                    // Glide loads the entry image only when a URL was given;
                                    // whether the image is shown is decided separately by isShow.
                                    Glide.with(getActivity()).load(toolImg).into(imgSalecar);
                                }

                                if ("1".equals(isShowTool)) {    //是否显示卖车入口
                                    imgSalecar.setVisibility(View.VISIBLE);
                                } else {
                                    imgSalecar.setVisibility(View.GONE);
                                }
                            } else {
                                vinMsg = SharedPreferencesUtil.getString(
                                        getActivity(), "VINMSG");
                                Utilities.showToastCenterGray(getActivity(),
                                        info.getMessage());
                            }
                        } else {
                            vinMsg = SharedPreferencesUtil.getString(
                                    getActivity(), "VINMSG");
                            Utilities.showToastCenterGray(getActivity(),
                                    ro.getMessage());
                        }
                        // The hint is wrapped in a 14 dp AbsoluteSizeSpan, the true flag meaning
                        // device-independent pixels, so its size does not follow the field's text
                        // size. This runs after both success and failure.
                        SpannableString ss = new SpannableString(vinMsg);
                        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
                        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannedString span = new SpannedString(ss);
                        etVin.setHint(span);
                        break;
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw e;
            }
        }
    };

    // banner Handler
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                ro = (ResultObject) msg.obj;
                switch (msg.what) {

                    case 24582:  // banner
                        // Needs both a successful result and info success "200"; data is then a
                        // List of Banner. An empty list returns before any views are built, which
                        // also keeps initViewPager's get(0) from running on an empty list.
                        if (ro.isSuccess() && "200".equals(ro.getInfo().getSuccess())) {
                            List<Banner> bannerList = (List<Banner>) ro.getData();
                            // length is kept in the field because onPageSelected needs it for its
                            // modulo.
                            length = bannerList.size();
                            if (length <= 0) return;
                            initViewPager(bannerList);
                            initDots(length);

                            adapter.setData(mImageViews, length);
                            vp_banner.setAdapter(adapter);
                            // The start position length * 50 is a multiple of length, so position
                            // % length in onPageSelected maps it to dot 0, the dot initDots marks
                            // as chosen; for 3 banners it is 150, and 150 % 3 = 0.
                            vp_banner.setCurrentItem(length * 50);

                            // Advances the pager by one page every 3000 ms, starting immediately;
                            // the timer thread only posts, and the page change runs through
                            // handler.
                            bannerTimer = new Timer();
                            bannerTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int currentItem = vp_banner.getCurrentItem();
                                            vp_banner.setCurrentItem(currentItem + 1);
                                        }
                                    });
                                }
                            }, 0, 3000);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                throw e;
            }
        }
    };

    /**
     * Filled from the SEARCHDIALOG preferences in onResume.
     */
    private String spTag = "";

    /**
     * 获取剪切板数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when this fragment is shown or hidden by transaction show and hide calls.
        // resultString is reset first and, only when shown to a logged-in user, rebuilt from every
        // primary clip item: each item is coerced to text and appended, then the whole string has
        // spaces removed and is upper-cased, so "lsv ab" becomes "LSVAB".
        clipString = SharedPreferencesUtil.getClipString(getActivity());
        resultString = "";
        if (!hidden) {
            userInfo = SharedPreferencesUtil.getUser(getActivity());
            if (Utilities.isNull(userInfo.getUserId())) {
                return;
            }
            if (cmb.hasPrimaryClip()) {
                ClipData data = cmb.getPrimaryClip();
                int conuts = data.getItemCount();
                for (int i = 0; i < conuts; i++) {
                    ClipData.Item item = data.getItemAt(i);
                    CharSequence text = item.coerceToText(getActivity());
                    resultString = resultString + text;
                    resultString = resultString.replaceAll(" ", "");
                    resultString = resultString.toUpperCase();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds ButterKnife to the view built by BaseFragment.onCreateView.
        View pagerView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, pagerView);
        return pagerView;
    }

    /**
     * Empty body; the navigation for img_salecar is in the R.id.img_salecar branch of
     * onClick(View).
     */
    @OnClick(R.id.img_salecar)
    public void onClick() {
    }

    /**
     * Divides through BigDecimal values built from Double.toString, rounding half up to
     * precisionScale decimal places before converting back: 720 / 1080 at scale 6 gives 0.666667.
     * A divisor of 0 throws ArithmeticException.
     */
    public double divideWidth(int dividend, int divisor, int precisionScale) {
        BigDecimal divide1 = new BigDecimal(Double.toString(dividend));
        BigDecimal divide2 = new BigDecimal(Double.toString(divisor));
        return divide1.divide(divide2, precisionScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With a single banner mDots holds one null entry, and the size check keeps this loop from
        // touching it. position % length turns the large pager position into a dot index: page 151
        // with 3 banners lights dot 1.
        if (mDots.length > 1) {
            for (int i = 0; i < mDots.length; i++) {
                mDots[i].setImageResource(R.drawable.dot_unchoose);
            }
            mDots[position % length].setImageResource(R.drawable.dot_choose);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Creates the dot array at the banner count but builds and adds views only for two or more
     * banners, appending them to dotlayout; each dot is newWidth square with padding on all four
     * sides, and the first starts chosen to match the starting page.
     */
    private void initDots(int length) {
        mDots = new ImageView[length];
        if (length > 1) {
            for (int i = 0; i < length; i++) {
                ImageView dot = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newWidth);
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.topMargin = padding;
                layoutParams.bottomMargin = padding;
                dot.setLayoutParams(layoutParams);
                dot.setImageResource(R.drawable.dot_unchoose);
                dotlayout.addView(dot);
                mDots[i] = dot;
            }
            mDots[0].setImageResource(R.drawable.dot_choose);
        }
    }

    /**
     * A single banner is shown in the static img_banner and the mImageViews rows stay unfilled;
     * two or more banners get two rows of FIT_XY ImageViews built from the same list in the same
     * order. The single banner logs its analytics tag only when isJump is "1" and records HTML as
     * the login origin, while pager banners log the tag on every click and record searchBanner.
     */
    private void initViewPager(List<Banner> bannerList) {
        mImageViews = new ImageView[2][];
        mImageViews[0] = new ImageView[bannerList.size()];
        mImageViews[1] = new ImageView[bannerList.size()];
        if (mImageViews[0].length < 2) {
            img_banner.setVisibility(View.VISIBLE);
            final String imgUrl = bannerList.get(0).getImgUrl();
            final String isJump = bannerList.get(0).getIsJump();
            final String jumpUrl = bannerList.get(0).getJumpUrl();
            final String isLogin = bannerList.get(0).getIsLogin();
            final String umengTag = bannerList.get(0).getUmengTag();
            // Uses the placeholder options built in initView.
            ImageLoadUtil.showOptionsPicture(options, getActivity(), imgUrl, img_banner);
            img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(isJump)) {
                        if (!Utilities.isNull(umengTag)) {
                            MobclickAgent.onEvent(getActivity(), umengTag);
                        }
                        // Login is needed and the stored user has no account, so the login screen
                        // receives the target URL and bar settings in its extras; otherwise
                        // ShowHTML opens the page directly.
                        if ("1".equals(isLogin) && Utilities.isNull(userInfo.getAccount())) {//该连接需要登录且没有登录
                            Intent intent = new Intent(getActivity(), LoginChooseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", jumpUrl);
                            bundle.putString("barHidden", "0");
                            bundle.putString("barStyle", "10");
                            intent.putExtras(bundle);
                            SharedPreferencesUtil.saveLoginFrom(getActivity()
                                    .getApplicationContext(), "HTML");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ShowHTML.class);
                            intent.putExtra("url", jumpUrl);
                            intent.putExtra("barHidden", "0");
                            intent.putExtra("barStyle", "10");
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            img_banner.setVisibility(View.GONE);
            // The outer loop runs over the two rows and the inner over the banners, so each banner
            // gets two separate views, each with its own click listener.
            for (int j = 0; j < mImageViews.length; j++) {
                for (int i = 0; i < mImageViews[j].length; i++) {
                    final String imgUrl = bannerList.get(i).getImgUrl();
                    final String isJump = bannerList.get(i).getIsJump();
                    final String jumpUrl = bannerList.get(i).getJumpUrl();
                    final String isLogin = bannerList.get(i).getIsLogin();
                    final String umengTag = bannerList.get(i).getUmengTag();
                    ImageView view = new ImageView(getActivity());
                    // Each view fills the pager page and stretches its image with FIT_XY.
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoadUtil.showOptionsPicture(options, getActivity(), imgUrl, view);
                    mImageViews[j][i] = view;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utilities.isNull(umengTag)) {
                                MobclickAgent.onEvent(getActivity(), umengTag);
                            }
                            if ("1".equals(isJump)) {
                                Intent intent;
                                if ("1".equals(isLogin) && Utilities.isNull(userInfo.getAccount())) {
                                    intent = new Intent(getActivity(), LoginChooseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", jumpUrl);
                                    bundle.putString("barHidden", "0");
                                    bundle.putString("barStyle", "10");
                                    intent.putExtras(bundle);
                                    SharedPreferencesUtil.saveLoginFrom(getActivity()
                                            .getApplicationContext(), "searchBanner");
                                } else {
                                    intent = new Intent(getActivity(), ShowHTML.class);
                                    intent.putExtra("url", jumpUrl);
                                    intent.putExtra("barHidden", "0");
                                    intent.putExtra("barStyle", "10");
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }
}
