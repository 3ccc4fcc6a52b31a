/*
 * Shows the signed-in user's vehicle reports as a paged, searchable list, and lets the user
 * refresh, delete, annotate, preview and pay for them. Every server request goes through a
 * DataVolley built with this fragment's handler, and each reply comes back as a Message on that
 * handler. The handler switches on the message code: it rebuilds orderList together with the list
 * view's own copy, or moves the next payment step forward. Paying starts in showRechargeDialog,
 * whose quick-pay request reply feeds pay(). From there the Alipay SDK runs on a worker thread and
 * answers on alipayHandler, or an AsyncTask fetches a WeChat prepay id. Shared preferences hold
 * the pending order id, vin and WeChat status between activities, so onResume can confirm a
 * payment made outside this screen.
 */
package com.alvitix.cjd.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.ReportItemAdapter;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.bean.AlertInfoPay;
import com.alvitix.cjd.bean.AlertInfoTimeOut;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.Order;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;
import com.alvitix.cjd.ui.report.ReportRemark;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.MyProgressDialog;
import com.alvitix.cjd.view.XListView;
import com.alvitix.cjd.view.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName:报告页
 */
public class ReportFragment extends BaseFragment implements IXListViewListener,
        TextWatcher {
    /**
     * Message code the Alipay worker thread sets on its result; alipayHandler acts only on
     * messages carrying this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Tab-switching state for initFragment and showFragment; each initFragment call looks all four
     * fragments up again by tag and overwrites these fields.
     */
    private FragmentTransaction transaction;
    private FragmentManager mManager;
    private ReportFragment reportFragment;
    private AccountFragment accountFragment;
    private HomeFragment homeFragment;
    private SearchFragment searchFragment;
    /**
     * Holds the layout inflated in loadView; onResume inflates a fresh copy into it that is never
     * attached.
     */
    private View view;
    private RelativeLayout rlSearchTop;
    private RelativeLayout rl_login;
    private LinearLayout ll_main;
    private final String mPageName = "报告页";
    private XListView xLVReport;
    private ReportItemAdapter itemAdapter;
    /**
     * Rows shown by the list, handed to itemAdapter when it is built; every change here is
     * followed by notifyDataSetChanged, and xLVReport is given the same additions, removals and
     * clears so both stay in step.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * Zero-based page asked of the server; 0 means a fresh list, which makes the 8199 reply clear
     * both row lists before appending.
     */
    private int pageIndex = 0;
    /**
     * Expected page size; addItem hides the load-more footer when a page returns fewer than
     * paseSize - 1 rows.
     */
    private int paseSize = 10;
    private Button btn_rptloginId;
    private DataVolley dv;
    private ClearEditText etReportSearch;
    private TextView tvStatus, tv_title;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    private ImageView imgcancleall, img_rptmark;
    private Button searchcancle;
    private AlertDialog dialog_timeOut;
    private MyProgressDialog dialog_loading ;
    private AlertDialog mDialog = null;
    private AlertInfoTimeOut alertInfo;
    private AlertInfoPay alertInfoPay;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ProgressDialog pd;
    private UserInfo userInfo;
    private RelativeLayout rl_noreport;
    private Keyboard keyboard;
    private Integer curPage = 0;
    /**
     * Gate for onLoadMore: set false when a next page is requested and back to true only when an
     * 8199 reply carries code 200, so at most one load-more request is outstanding at a time.
     */
    private Boolean refresh = true;
    private List<String> ruleList;
    /**
     * WeChat order request body, built in pay() on the main thread and read by GetPrepayIdTask on
     * its background thread.
     */
    private String entity;
    private String imgurl, isFirst;
    /**
     * Current search text; every list request except the clear-text and try-again paths sends it,
     * so refresh and paging stay inside the active search.
     */
    private String reprotSearch = "";
    /**
     * Both flags come from the "coffeeCup" preferences in initView; initData opens the floating
     * dialog only when isShow is "1" and isShowUrl is non-empty.
     */
    private String isShow = "";
    private String isShowUrl = "";
    /**
     * "1" when the order being paid has no pvin, otherwise "2"; set when the payment dialog opens
     * and read by both of its pay-row listeners.
     */
    private String vinType;
    /**
     * Passed as the "orderId" argument when showFragment builds a new SearchFragment.
     */
    private String orderId_clickUpload;
    private String userType;
    private String adminMobile;
    /**
     * Pay order from the last successful 327705 reply; alipayHandler reads its report id and vin
     * to confirm the payment after a successful Alipay result.
     */
    private Alipay alipay;
    private WeiXinUtil weiXinUtil = new WeiXinUtil();
    /**
     * Map delivered by the 135169 reply, holding "orderId", "order" and "orderStatus".
     */
    private Map<String, Object> mapReturn = new HashMap<String, Object>();

    /**
     * Pay-mode codes sent with the quick-pay request and compared against the mode returned in the
     * Alipay bean to choose the payment channel.
     */
    private static final Integer PAY_ALIPAY = 12;// 支付宝
    private static final Integer PAY_WEIXIN = 11;// 微信


    @Override
    protected View loadView(LayoutInflater inflater) {
        // Inflated without a parent; the base class is expected to place the returned view.
        view = inflater.inflate(R.layout.reporte_fragment, null);
        return view;
    }

    @Override
    protected void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("我的报告");

        //取出coffeeCup浮窗信息
        isShow = (String) SharedPreferencesUtil.readSharedPreferences("coffeeCup", getActivity()).get("isShow");
        isShowUrl = (String) SharedPreferencesUtil.readSharedPreferences("coffeeCup", getActivity()).get("isShowUrl");
        xLVReport = (XListView) view.findViewById(R.id.xlv_report_list);
        searchcancle = (Button) view.findViewById(R.id.btn_canclesearchId);
        searchcancle = (Button) view.findViewById(R.id.btn_canclesearchId);
        tvStatus = (TextView) view.findViewById(R.id.tv_list_state);
        etReportSearch = (ClearEditText) view
                .findViewById(R.id.et_report_search);
        rl_noreport = (RelativeLayout) view.findViewById(R.id.rl_noreport);
        // Spinner dialog that cannot be dismissed by tapping outside.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在查询");
        progressDialog.setCanceledOnTouchOutside(false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imgcancleall = (ImageView) view.findViewById(R.id.img_cancleallId);
        rl_login = (RelativeLayout) view.findViewById(R.id.rl_rptloginId);
        btn_rptloginId = (Button) view.findViewById(R.id.btn_rptloginId);
        // ll_main and iv_layer live in the host activity's layout, not in this fragment's view, so
        // they are looked up through getActivity(); the overlay gets its image but starts hidden.
        ll_main = (LinearLayout) getActivity().findViewById(R.id.linearlayout);
        ll_main.setVisibility(View.VISIBLE);
        img_rptmark = (ImageView) getActivity().findViewById(R.id.iv_layer);
        img_rptmark.setBackgroundResource(R.mipmap.rpt_mark);
        getActivity().findViewById(R.id.iv_layer).setVisibility(View.GONE);
    }

    @Override
    protected void setAllEvent() {
        // Row taps either open the report or, for an unpaid order, start payment.
        xLVReport.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // 防止被双点两次
                    if (Utilities.isFastDoubleClick()) {
                        return;
                    }
                    // Position 0 is skipped and the rest are shifted by one, so a tap at position
                    // 3 reads orderList index 2.
                    if (position < 1) {
                        return;
                    }
                    Order order = orderList.get(position - 1);
                    String flag = order.getOrderFlag();
                    // An order flag of "0" marks an order awaiting payment; any other flag opens
                    // the detail screen, and flag "5" gets bar style "11" instead of "0".
                    if (!flag.equals("0")) {
                        //todo 友盟报告页列表点击统计
                        MobclickAgent.onEvent(getActivity(), "cjd-chakanbaogao");
                        Intent intent = new Intent(getActivity(),
                                ReportDetailActivity.class);
                        intent.putExtra("orderId", order.getReportOrderId());
                        intent.putExtra("barHidden", "0");
                        if ("5".equals(flag)) {
                            intent.putExtra("barStyle", "11");
                        } else {
                            intent.putExtra("barStyle", "0");
                        }
                        // Records "report" as the origin tag in preferences before the detail
                        // screen starts.
                        SharedPreferencesUtil.saveTag(getActivity(), "report");
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.right_in, R.anim.left_out);
                    } else {
                        // 待支付
                        if (userInfo.getUserType().equals("2")) {
                            Utilities.showToastCenterGray(getActivity(), "请联系管理员！");
                            return;
                        }
                        showRechargeDialog(order);
                        // The pending order id is saved so that later payment replies (codes "1"
                        // and "3") and onResume can find which order to confirm.
                        SharedPreferencesUtil.saveOrderId(getActivity(),
                                order.getReportOrderId());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        etReportSearch.addTextChangedListener(this);
        btn_rptloginId.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), LoginChooseActivity.class);
                // Stores "report" as the login origin before the login chooser opens from the
                // bottom.
                SharedPreferencesUtil.saveLoginFrom(getActivity(), "report");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
            }
        });
        img_rptmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                img_rptmark.setVisibility(View.GONE);
            }
        });


        imgcancleall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etReportSearch.getText().clear();
            }
        });
        // Touching the search box reveals the cancel button; returning false lets the EditText
        // still take focus and open the keyboard.
        etReportSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    searchcancle.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        searchcancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turning focusable off drops focus from the box, while focusable-in-touch-mode
                // lets a later touch focus it again; the keyboard is then hidden and the bottom
                // bar restored.
                etReportSearch.setFocusable(false);
                etReportSearch.setFocusableInTouchMode(true);
                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        etReportSearch.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                searchcancle.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
            }
        });
        // The shared ImageLoader is set up with default settings before the adapter that receives
        // it is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        options = buildOptions();
        itemAdapter = new ReportItemAdapter(getActivity(), orderList, options, imageLoader);
        itemAdapter.setListClickListener(new ReportItemAdapter.listClickListener() {
            @Override
            public void clickImage(int position) {
                //todo 友盟 报告页查看原图
                MobclickAgent.onEvent(getActivity(), "报告页查看原图");
                // Adapter callbacks pass a position that indexes orderList directly, with no
                // header offset.
                Order or = orderList.get(position);
                String id = SharedPreferencesUtil.getUser(getActivity()).getUserId();
                final String ro = or.getReportOwner();
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                // Size and content are set after show(), because an AlertDialog installs its own
                // content on first show and would replace a view set earlier; -1 is MATCH_PARENT,
                // so the preview fills the screen.
                dialog.getWindow().setLayout(-1, -1);
                dialog.getWindow().setContentView(R.layout.layout_big_picture);
                final ImageView iv = (ImageView) dialog.getWindow().findViewById(R.id.iv_bigPic);
                LinearLayout ll = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_bigPic);
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the backdrop or the picture itself closes the preview.
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                // The preview shows the order's pvin image through ImageLoadUtil; pd is prepared
                // here so showImage has a dialog to drive.
                String url = or.getPvin();
                pd = new ProgressDialog(getActivity());
                pd.setMessage("正在下载图片，请稍后...");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ImageLoadUtil.showPicture(getActivity(), url, iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void clickShare(int position) {
                //todo 报告页分享
                MobclickAgent.onEvent(getActivity(), "报告页分享");
                Intent intent = new Intent(getActivity(), InviteActivity.class);
                startActivity(intent);
            }

            @Override
            public void clickRemark(int position) {
                //todo 报告页列表点击备注统计
                MobclickAgent.onEvent(getActivity(), "cjd-beizhu");
                Intent intent = new Intent(getActivity(),ReportRemark.class);
                // The remark screen gets the current remark, the order id and an empty "text"
                // extra.
                intent.putExtra("remark", orderList.get(position).getRemark());
                intent.putExtra("orderId",orderList.get(position).getReportOrderId());
                intent.putExtra("text", "");
                startActivity(intent);
            }

            @Override
            public void clickDelete(final int position) {
                // Confirmation and removal happen in alertDialogDel.
                alertDialogDel(position);
            }

            @Override
            public void clickTimeOut(int position) {
                String title = null;
                String message = null;
                String okTitle = null;
                String cancelTitle = null;
                String url = null;
                // alertInfo comes with each successful list reply; without it, built-in defaults
                // are shown.
                if (alertInfo != null) {
                    title = alertInfo.getTitle();
                    // "#TIME#" becomes the order's expected time, and a space followed by a
                    // literal backslash-n becomes a real newline, so "at #TIME# \n ok" with time
                    // 18:00 reads "at 18:00", a line break, then " ok".
                    message = alertInfo.getMessage().replace("#TIME#", orderList.get(position).getExpectTime()).replace(" \\n", "\n");
                    okTitle = alertInfo.getOkTitle();
                    cancelTitle = alertInfo.getCancelTitle();
                    url = alertInfo.getOkUrl();
                } else {
                    title = "标题";
                    // The same newline replacement has no effect here, because this text already
                    // holds real newlines.
                    message = "德玛\n西亚\n服务器维护".replace(" \\n", "\n");
                    okTitle = "去认证";
                    cancelTitle = "不了";
                    url = "https://service.example/app/2_2/auth/authIndex";
                }
                // The timeout dialog is built and opened by initDialogTimeOut.
                initDialogTimeOut(title, message, okTitle, cancelTitle, url);
            }

            @Override
            public void clickUpload(int position) {
            }
        });
        // This fragment receives the list's refresh and load-more callbacks.
        xLVReport.setAdapter(itemAdapter);
        xLVReport.setXListViewListener(this);
        xLVReport.setPullLoadEnable(true);
        // 点击键盘回车事件
        etReportSearch.setOnKeyListener(new OnKeyListener() {
            // On Enter the keyboard is hidden and the untrimmed text is searched from page 0;
            // returning false leaves the key event unconsumed.
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_ENTER) {
                    //todo 友盟搜索-搜索做统计
                    MobclickAgent.onEvent(getActivity(),"cjd-sousuo");
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    reprotSearch = etReportSearch.getText().toString();
                    pageIndex = 0;
                    dv.list(pageIndex, userInfo.getUserId(), reprotSearch);
                    showLoadingDialog();
                }

                return false;
            }
        });

        etReportSearch.addTextChangedListener(this);
        etReportSearch
                .setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean arg1) {
                    }
                });
    }

    /**
     * 删除列表
     */
    private void alertDialogDel(final int position) {
        // The dialog uses the same post-show setup as other dialogs here; its width is 67% of
        // getWidth(), so 1080 gives 723 after the cast truncates 723.6.
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setLayout((int) (getWidth() * 0.67), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setContentView(R.layout.dialog_two);
        TextView tvTitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) mDialog.getWindow().findViewById(R.id.tv_msg);
        Button btn_buynow = (Button) mDialog.getWindow().findViewById(R.id.btn_buynow);
        tvTitle.setText("报告删除后不可恢复");
        tvMsg.setText("您确定删除它吗？");
        btn_buynow.setText("确定");
        Button btnCancle = (Button) mDialog.getWindow().findViewById(
                R.id.btn_cancle);
        btnCancle.setText("取消");
        mDialog.getWindow().findViewById(R.id.btn_buynow)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        //todo 统计删除
                        MobclickAgent.onEvent(getActivity(), "cjd-shanchu");
                        // The order is captured before removal, because the index no longer points
                        // at it afterwards.
                        Order deleteReport = orderList.get(position);

                        // The row leaves both orderList and the list view's copy at the same index
                        // before the server is told, so the list updates without waiting for a
                        // reply.
                        orderList.remove(position);
                        xLVReport.removeOrder(position);
                        itemAdapter.notifyDataSetChanged();
                        onLoad();
                        // The delete request sends the report order id with the user's id and
                        // token.
                        dv.remove(deleteReport.getReportOrderId(),
                                userInfo.getUserId(), userInfo.getToken());
                        mDialog.dismiss();
                    }
                });
        mDialog.getWindow().findViewById(R.id.btn_cancle)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The promotion dialog opens at most once per stored setting, because FloatingDialog
        // blanks the setting after showing.
        if (isShow != null && isShow.equals("1") && !Utilities.isNull(isShowUrl)) {
            FloatingDialog(isShowUrl);
        }
        isFirst = SharedPreferencesUtil.getisFirstList(getActivity());
        // One timeout dialog is created here and reused by every initDialogTimeOut call.
        dialog_timeOut = new AlertDialog.Builder(getActivity()).create();
        dialog_loading = new MyProgressDialog(getActivity());

        userInfo = SharedPreferencesUtil.getUser(getActivity());
        // A non-empty account means the user is signed in, so the login prompt is hidden.
        if (!Utilities.isNull(userInfo.getAccount())) {
            rl_login.setVisibility(View.GONE);
        }
        // Replies to every request made through dv arrive as Messages on handler.
        dv = new DataVolley(handler, getActivity());
    }

    /**
     * Placeholder, empty-URL and failure images are all the banner; images are cached in memory
     * and on disk and drawn with corners of radius 20.
     */
    private DisplayImageOptions buildOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.banner)
                .showImageForEmptyUri(R.mipmap.banner)
                .showImageOnFail(R.mipmap.banner)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        return options;
    }

    /**
     * @Description: 刷新停止
     */
    private void onLoad() {
        xLVReport.stopRefresh();
        xLVReport.stopLoadMore();
        xLVReport.setRefreshTime("刚刚");

    }

    @Override
    public void onRefresh() {
        // When Utilities.isFastDoubleClickN(3000) reports a repeat, the header is reset without
        // sending a request.
        if (Utilities.isFastDoubleClickN(3000)){
            xLVReport.stopRefresh();
            xLVReport.stopLoadMore();
            xLVReport.setRefreshTime("刚刚");
            return;
        }
        //todo 友盟搜索-刷新统计
        MobclickAgent.onEvent(getActivity(), "cjd-shuaxin");

        // The header is closed at once rather than on reply; the loading dialog covers the wait
        // and handler dismisses it.
        pageIndex = 0;
        dv.list(pageIndex, userInfo.getUserId(), reprotSearch);
        dialog_loading.show();
        xLVReport.stopRefresh();
        xLVReport.stopLoadMore();
        xLVReport.setRefreshTime("刚刚");
    }

    /**
     * Requests the next page only while no earlier load-more is pending; for example, pageIndex 0
     * becomes 1, and refresh stays false until that page's reply arrives.
     */
    @Override
    public void onLoadMore() {
        if (refresh) {
            pageIndex++;
            dv.list(pageIndex,  userInfo.getUserId(), reprotSearch);
            refresh = false;
        }
    }

    private void clearItem() {
        orderList.clear();
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a page to both row lists and refreshes the adapter; any exception, including a null
     * list, is caught and printed.
     */
    private void addItem(List<Order> items) {
        try {
            for (int i = 0, size = items.size(); i < size; i++) {
                // 取数据
                Order order = items.get(i);
                // 赋值
                orderList.add(order);
                xLVReport.addOrderList(order);
            }
            itemAdapter.notifyDataSetChanged();
            // With paseSize 10 the footer hides for pages of 8 or fewer rows; pages of 9 or 10
            // keep load-more available.
            if (items.size() < paseSize - 1) {
                xLVReport.hideMFooterView();
            }
            // Closes the refresh header and footer once the rows are in.
            onLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 选择
     */
    private void dialogCheckState(String content, final String orderId, final String orderStatus) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_reportstate);
        dialog.getWindow().setLayout((int) (getWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText(content);
        Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancle);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("barHidden", "0");
                if ("5".equals(orderStatus)) {
                    intent.putExtra("barStyle", "11");
                } else {
                    intent.putExtra("barStyle", "0");
                }
                SharedPreferencesUtil.saveTag(getActivity(), "report");
                // The saved pending order id is cleared, since this order is being viewed and not
                // paid.
                SharedPreferencesUtil.saveOrderId(getActivity(), "");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Finds this screen's fragment by tag to check whether its tab is visible.
        Fragment reportFragme = getActivity().getSupportFragmentManager().findFragmentByTag("reportFragment");
        view = LayoutInflater.from(getActivity()).inflate(R.layout.reporte_fragment, null);
        String orderId_Pay = SharedPreferencesUtil.getOrderId(getActivity());
        String Payvin = SharedPreferencesUtil.getVin(getActivity());
        String wxpaystatus = SharedPreferencesUtil.getString(getActivity(), "WXPAYSUCCESS");
        // 微信支付完成后确认订单
        if (!Utilities.isNull(orderId_Pay) && wxpaystatus.equals("success")) {
            dv.pay(orderId_Pay, Payvin, userInfo, "", "");
        }
        // The list reloads from page 0 on every resume, but only for a signed-in user and only
        // while this tab is showing.
        if (!Utilities.isNull(userInfo.getAccount()) && !reportFragme.isHidden()) {
            pageIndex = 0;
            dv.list(pageIndex,userInfo.getUserId(), reprotSearch);
            if (pageIndex == 0) {
                // The loading dialog is posted so it opens after the current resume pass
                // completes.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        dialog_loading.show();
                    }
                });
            }
        }

        // Page timing for analytics starts here and ends in onPause, which also closes any open
        // loading dialog.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        if (dialog_loading != null) {
            dialog_loading.dismiss();
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Typing only shows or hides the clear icon; searching waits for Enter. Once the trimmed
        // text is empty, for example two spaces, the unfiltered first page is requested.
        reprotSearch = etReportSearch.getText().toString().trim();
        if (reprotSearch.length() > 0) {
            imgcancleall.setVisibility(View.VISIBLE);
        } else {
            imgcancleall.setVisibility(View.GONE);
            pageIndex = 0;
            dv.list(pageIndex, userInfo.getUserId(), "");
            dialog_loading.show();
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    protected void process() {
    }

    /**
     * Drives pd from the image load: shown on start, message changed on failure, dismissed on
     * completion; pd must already exist, as clickImage creates it.
     */
    private void showImage(String imgurls, ImageView img) {
        ImageLoader.getInstance().displayImage(imgurls, img,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pd.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        pd.setMessage("下载失败，请稍后重试");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        pd.dismiss();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog and data client are dropped together, and only when pd was created.
        if (pd != null) {
            pd.dismiss();
            pd = null;
            dv = null;
        }
        if (dialog_loading != null) {
            dialog_loading = null;
        }
    }

    /**
     * Both helpers post to handler, so the dialog is shown or dismissed on the handler's thread,
     * and each checks for null because onDestroy clears the reference.
     */
    private void showLoadingDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialog_loading != null) {
                    dialog_loading.show();
                }
            }
        });
    }

    private void dismissLoadingDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialog_loading != null) {
                    dialog_loading.dismiss();
                }
            }
        });
    }

    /**
     * 初始化对话框
     */
    private void initDialogTimeOut(String title, String message, String okTitle, String cancelTitle, final String url) {
        // The shared dialog gets its content again on every call, so earlier text and listeners
        // are replaced.
        dialog_timeOut.show();
        dialog_timeOut.getWindow().setLayout((int) (getWidth() * 0.67), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog_timeOut.getWindow().setGravity(Gravity.CENTER);
        dialog_timeOut.getWindow().setContentView(R.layout.dialog_timeout);
        TextView tvTitle = (TextView) dialog_timeOut.getWindow().findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) dialog_timeOut.getWindow().findViewById(R.id.tv_msg);
        Button btnPositive = (Button) dialog_timeOut.getWindow().findViewById(R.id.btn_positive);
        Button btnNegative = (Button) dialog_timeOut.getWindow().findViewById(R.id.btn_negative);
        View view = (View) dialog_timeOut.getWindow().findViewById(R.id.view_solid);
        // The positive button and its divider are hidden when there is no URL or no OK title; an
        // empty cancel title hides the negative button and the divider too.
        if (Utilities.isNull(url)) {
            btnPositive.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvMsg.setText(message);
        if (Utilities.isNull(okTitle)) {
            btnPositive.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            btnPositive.setText(okTitle);
        }
        if (Utilities.isNull(cancelTitle)) {
            btnNegative.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            btnNegative.setText(cancelTitle);
        }
        btnPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转认证 Activity
                Intent intent = new Intent(getActivity(), ShowHTML.class);
                intent.putExtra("title", "车商认证");
                intent.putExtra("url", url);
                intent.putExtra("barStyle", "11");
                intent.putExtra("barHidden", "0");
                startActivity(intent);
                dialog_timeOut.dismiss();
            }
        });
        btnNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_timeOut.dismiss();
            }
        });
    }


    /**
     * Switches the host activity's tab content: with isOk every existing tab fragment is removed
     * so it is rebuilt, otherwise all are hidden; showFragment then adds or shows the one named by
     * tag.
     */
    public void initFragment(String tag, boolean isNew, boolean isOk) {
        mManager = getActivity().getSupportFragmentManager();
        transaction = mManager.beginTransaction();
        homeFragment = (HomeFragment) mManager.findFragmentByTag("homeFragment");
        searchFragment = (SearchFragment) mManager.findFragmentByTag("searchFragment");
        // This may find this very fragment, since it is registered under the same tag.
        reportFragment = (ReportFragment) mManager.findFragmentByTag("reportFragment");
        accountFragment = (AccountFragment) mManager.findFragmentByTag("accountFragment");
        if (isOk) {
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
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (searchFragment != null) {
            transaction.hide(searchFragment);
        }
        if (reportFragment != null) {
            transaction.hide(reportFragment);
        }
        if (accountFragment != null) {
            transaction.hide(accountFragment);
        }
        showFragment(tag, transaction, isNew);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(String tag, FragmentTransaction transaction, boolean isNew) {

        // Handles the home, search and report tags; with isNew the existing instance is removed so
        // a new one is added, otherwise a hidden one is shown again.
        switch (tag) {
            case "homeFragment":
                if (isNew) {
                    if (homeFragment != null) {
                        transaction.remove(homeFragment);
                        homeFragment = null;
                    }
                }
                if (homeFragment == null) {
                    transaction.add(R.id.framelayout, new HomeFragment(), "homeFragment");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case "searchFragment":
                if (isNew) {
                    if (searchFragment != null) {
                        transaction.remove(searchFragment);
                        searchFragment = null;
                    }
                }
                if (searchFragment == null) {
                    SearchFragment fragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    // A new SearchFragment receives orderId_clickUpload as its "orderId" argument.
                    bundle.putString("orderId", orderId_clickUpload);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.framelayout, fragment, "searchFragment");
                } else {
                    transaction.show(searchFragment);
                }
                break;
            case "reportFragment":
                if (isNew) {
                    if (reportFragment != null) {
                        transaction.remove(reportFragment);
                        reportFragment = null;
                    }
                }
                if (reportFragment == null) {
                    transaction.add(R.id.framelayout, new ReportFragment(), "reportFragment");
                } else {
                    transaction.show(reportFragment);
                }
                break;
        }
    }

    public void FloatingDialog(final String url){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // Width is 90% of getWidth() and height equals getWidth(), for example 972 by 1080 on a
        // 1080-wide screen.
        dialog.getWindow().setLayout((int)(getWidth()*0.9),getWidth());
        dialog.setContentView(R.layout.dialog_floating);
        ImageView img = (ImageView)dialog.getWindow().findViewById(R.id.img_floating);
        imageLoader.displayImage(url, img);
        dialog.getWindow().findViewById(R.id.btn_flaoting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button rebuilds the search tab as a new fragment and checks its radio
                // button so the bottom bar matches.
                initFragment("searchFragment", true, false);
                RadioButton rbReport = (RadioButton) getActivity().findViewById(R.id.rb_reporter);
                RadioButton rbFind = (RadioButton) getActivity().findViewById(R.id.rb_find);
                RadioButton rbSearch = (RadioButton) getActivity().findViewById(R.id.rb_search);
                RadioButton rbAccount = (RadioButton) getActivity().findViewById(R.id.rb_account);
                rbReport.setChecked(false);
                rbFind.setChecked(false);
                rbSearch.setChecked(true);
                rbAccount.setChecked(false);
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.ib_floating).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Blanking both settings keeps the dialog from reopening on the next visit until new
        // values are written.
        Map<String,Object> map =new HashMap<String,Object>();
        map.put("isShow","");
        map.put("isShowUrl","");
        SharedPreferencesUtil.writeSharedprefence("coffeeCup",map,getActivity());
    }
    // 支付选择弹出框
    public void showRechargeDialog(final Order order) {
        // Bottom sheet offering WeChat Pay or Alipay for one order; both rows send the same
        // quick-pay request and differ only in the pay-mode code, and the reply returns as message
        // 327705.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_recharge);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim); // 添加动画
        RelativeLayout rl_wxpay = (RelativeLayout) dialog.getWindow()
                .findViewById(R.id.rl_wxpay);
        RelativeLayout rl_alipay = (RelativeLayout) dialog.getWindow()
                .findViewById(R.id.rl_alipay);
        ImageView img_close = (ImageView) dialog.getWindow().findViewById(
                R.id.img_close);
        TextView tv_wxfavorable = (TextView) dialog.getWindow().findViewById(
                R.id.tv_wxfavorable);
        TextView tv_alifavorable = (TextView) dialog.getWindow().findViewById(
                R.id.tv_alifavorable);
        TextView tv_balance = (TextView) dialog.getWindow().findViewById(
                R.id.tv_balance);
        tv_balance.setText("需支付 ¥" + order.getPrice() + "元");
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // vinType is fixed when the dialog opens, from whether the order has a pvin, and both
        // listeners send that value.
        if (Utilities.isNull(order.getPvin())) {
            vinType = "1";
        } else {
            vinType = "2";
        }
        rl_wxpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dv.buyFeesetOrderQuickPay(userInfo, "", order.getPrice(), "", "", PAY_WEIXIN, "0", order.getReportOrderId(), order.getVin(), "", "", vinType, order.getOvin());
                dialog.dismiss();
            }
        });
        rl_alipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dv.buyFeesetOrderQuickPay(userInfo, "", order.getPrice(), "", "", PAY_ALIPAY,"0", order.getReportOrderId(), order.getVin(), "", "",vinType, order.getOvin());
                dialog.dismiss();
            }
        });
    }

    //    微信支付
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // A progress dialog covers the network call and closes in onPostExecute.
            dialog = ProgressDialog.show(getActivity(), getString(R.string.app_tip), getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The buffer carries the prepay id text alongside the result map into WeiXinUtil.
            StringBuffer sb = new StringBuffer();
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            new WeiXinUtil(getActivity(), result, sb).sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            Log.i("orion", entity);
            byte[] buf = Util.httpPost(url, entity);
            String content = new String(buf);
            Log.i("orion", content);
            Map<String, String> xml = weiXinUtil.decodeXml(content);
            Log.i("xml", xml + "");
            return xml;
        }

    }

    /**
     * Chooses the channel from the pay mode returned by the server; a mode matching neither
     * constant does nothing.
     */
    private void pay(Alipay alipay) {
        if (PAY_ALIPAY == alipay.getPayMode()) {
            alipay(alipay);
        } else if (PAY_WEIXIN == alipay.getPayMode()) {
            // The WeChat body is built from the order's description, trade number, total fee and
            // notify URL, then the task is started.
            entity = weiXinUtil.genProductArgs(alipay.getBody(), alipay.getOut_trade_no(), alipay.getTotal_fee(), alipay.getNotify_url());
            new GetPrepayIdTask().execute();
        }
    }

    /**
     * PayTask.pay blocks until the user leaves the Alipay screen, so it runs on its own thread,
     * and the raw result string is posted back as a SDK_PAY_FLAG message.
     */
    private void alipay(Alipay alipay) {
        final String orderInfo = AlipayUtil.getPayInfo(alipay);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the fragment, so it handles the Alipay result on that thread, which can touch
     * views.
     */
    private Handler alipayHandler = new Handler() {
        @SuppressWarnings("static-access")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string into its result text and status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    System.out.println(resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On status "9000" the amount saved under PAYPRICE when the order was
                        // submitted is reported to analytics, and the payment is confirmed with
                        // the server using the report id and vin of the current pay order.
                        MobclickAgent.onEvent(getActivity(), "__finish_paymen");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userid", userInfo.getUserId());
                        String payPrice = SharedPreferencesUtil.getString(getActivity(), "PAYPRICE");
                        map.put("amount", payPrice);
                        MobclickAgent.onEvent(getActivity(), "__finish_payment",map);
                        Toast.makeText(getActivity(), "支付成功", 0).show();
                        dv.pay(alipay.getReportId(), alipay.getVin(),userInfo,"","");
                    } else {
                        // Status "8000" is reported as still being confirmed; any other status is
                        // a failure, and neither calls the server.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Toast.makeText(getActivity(), "支付结果确认中", 0).show();
                        } else {
                            Toast.makeText(getActivity(), "支付失败", 0).show();
                        }

                    }
                    // Whatever the outcome, the "INTEGRALNOANDMONEY" preferences are cleared after
                    // each Alipay result.
                    SharedPreferencesUtil.clearShared(getActivity(), "INTEGRALNOANDMONEY");
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Shown when payment confirmation fails: "later" reloads the unfiltered first page, and
     * "retry" sends the confirmation again for orderId with an empty vin.
     */
    public void dialogTryAgain(final String orderId) {
        final AlertDialog dialog1 = new AlertDialog.Builder(getActivity()).create();
        dialog1.show();
        dialog1.getWindow().setContentView(R.layout.dialog_two);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.getWindow().setGravity(Gravity.CENTER);
        dialog1.getWindow().setLayout((int) (getWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) dialog1.getWindow().findViewById(R.id.tv_title);
        tvTitle.setText("提示");
        TextView tvMessage = (TextView) dialog1.getWindow().findViewById(R.id.tv_msg);
        tvMessage.setText("阿偶，网络出现异常，您可以~");
        Button btnCancel = (Button) dialog1.getWindow().findViewById(R.id.btn_cancle);
        Button btnTry = (Button) dialog1.getWindow().findViewById(R.id.btn_buynow);
        btnCancel.setText("稍后查看");
        btnTry.setText("重试");
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dv.list(0,userInfo.getUserId(), "");
                dialog1.dismiss();
                return;
            }
        });
        btnTry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dv.pay(orderId, "", userInfo, "", "");
                dialog1.dismiss();
            }
        });

    }
    /**
     * Handles every reply from dv; msg.obj is cast to ResultObject, any exception is caught and
     * printed, and the loading dialog is dismissed after each reply that is processed without
     * throwing.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try {
                ResultObject result = (ResultObject) msg.obj;
                switch (msg.what) {

                    case 8199:// 报告列表
                        if (result.isSuccess()) {
                            // Alert texts from the list reply are kept for clickTimeOut and other
                            // pop-ups.
                            alertInfo = result.getAlertInfo();
                            alertInfoPay = result.getAlertInfoPay();
                            // A page-0 reply means a fresh list, so old rows are cleared from both
                            // lists before new rows are appended.
                            if (pageIndex == 0) {
                                clearItem();
                                xLVReport.clearOrderList();
                                itemAdapter.notifyDataSetChanged();
                            }
                            Info info = result.getInfo();
                            // Code "200" appends the page and re-opens load-more; code "202" hides
                            // the footer without adding rows.
                            if (info.getSuccess().equals("200")) {
                                refresh = true;
                                List<Order> list = (List<Order>) result.getData();
                                addItem(list);
                            } else if ("202".equals(info.getSuccess())) {
                                xLVReport.hideMFooterView();
                            }
                            itemAdapter.notifyDataSetChanged();
                            // An empty list swaps the list view for the no-report placeholder.
                            if (orderList.size() > 0) {
                                rl_noreport.setVisibility(View.GONE);
                                xLVReport.setVisibility(View.VISIBLE);
                            } else {
                                rl_noreport.setVisibility(View.VISIBLE);
                                xLVReport.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getActivity(), result.getMessage(), 1).show();
                        }
                        break;

                    // Payment confirmation reply: "200" reloads page 0 and clears the saved vin,
                    // order id, pvin and WeChat status, so onResume does not confirm the same
                    // payment twice.
                    case 8196://支付订单
                        if (result.isSuccess()) {
                            Info info = result.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                pageIndex = 0;
                                dv.list(pageIndex, userInfo.getUserId(), reprotSearch);
                                dialog_loading.show();
                                SharedPreferencesUtil.saveVin(getActivity(), "");
                                SharedPreferencesUtil.saveOrderId(getActivity(), "");
                                SharedPreferencesUtil.savePVin(getActivity(), "");
                                SharedPreferencesUtil.saveString(getActivity(), "WXPAYSUCCESS", "");
                            } else if ("1".equals(info.getSuccess())) {
                                final String orderId = SharedPreferencesUtil.getOrderId(getActivity());
                                dialogTryAgain(orderId);
                            } else if ("3".equals(info.getSuccess())) {
                                if ("2".equals(userInfo.getUserType())) {
                                    Utilities.showToastCenterGray(getActivity(), "请联系管理员");
                                } else {
                                    final String orderId = SharedPreferencesUtil.getOrderId(getActivity());
                                    dialogTryAgain(orderId);
                                }
                            } else {
                                Toast.makeText(getActivity(), info.getMessage(), 0).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), result.getMessage(), 1).show();
                        }
                        break;
                    // The data is a map: "200" opens the payment dialog for its order, while "210"
                    // shows the server message with a detail shortcut; the Integer orderStatus
                    // becomes a string, so 5 becomes "5" and selects bar style "11".
                    case 135169:
                        if (result.isSuccess()) {
                            mapReturn = (Map<String,Object>) result.getData();
                            Info info = result.getInfo();
                            String content = info.getMessage();
                            String orderIdPay = (String) mapReturn.get("orderId");
                            Order order = (Order) mapReturn.get("order");
                            if ("200".equals(info.getSuccess())){
                                showRechargeDialog(order);
                            }else if ("210".equals(info.getSuccess())) {
                                String status = (Integer) mapReturn.get("orderStatus")+"";

                                dialogCheckState(content, orderIdPay, status);
                            }else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        }else {
                            Utilities.showToastCenterGray(getActivity(), result.getMessage());
                        }
                        break;
                    // A successful quick-pay reply carries the pay order, which starts the chosen
                    // channel; its total fee is reported to analytics and saved under PAYPRICE for
                    // alipayHandler.
                    case 327705:
                        if (result.isSuccess()) {
                            Info info = result.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                alipay = (Alipay) result.getData();
                                pay(alipay);
                                //todo 友盟 提交支付
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("userid",userInfo.getUserId());
                                map.put("amount",alipay.getTotal_fee());
                                MobclickAgent.onEvent(getActivity(),"__submit_payment",map);
                                SharedPreferencesUtil.saveString(getActivity(),"PAYPRICE",alipay.getTotal_fee());
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), result.getMessage());
                        }
                        break;
                    // The server message is shown whatever the result code.
                    case 28675://保存意见
                        if (result.isSuccess()) {
                            Info info = result.getInfo();
                            if ("200".equals(info.getSuccess())) {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            } else {
                                Utilities.showToastCenterGray(getActivity(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getActivity(), result.getMessage());
                        }
                        break;

                }
                dismissLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns "1" when vin equals pvin and "2" otherwise, so vin "A" with pvin "A" gives "1"; a
     * null vin throws.
     */
    public String getVinType(String vin, String pvin) {
        String vinType = null;
        if (vin.equals(pvin)) {
            vinType = "1";// vin
        } else {
            vinType = "2";// pvin
        }
        return vinType;
    }
}
