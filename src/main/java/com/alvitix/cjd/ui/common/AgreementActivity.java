/*
 * Shows the service agreement page in a WebView with JavaScript enabled, under a fixed on-screen
 * title. onCreate registers the activity with the application, finds the views and loads the page,
 * then wires the back button. The back key first walks back through the WebView's history and only
 * leaves the screen once there is nothing left to go back to. onResume and onPause report page
 * start and page end to Umeng analytics.
 */
package com.alvitix.cjd.ui.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务协议html页面
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * 当前页的名称
	 */
	private final String mPageName = "AgreementActivity";

	private Button btnBack;

	private WebView webView;

	private String url = "https://app.example/app/user_agreement.jsp";

	private TextView tvTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reigster_agreement_activity);
		CjdApplication.getInstance().addActivity(this);

		initView();
		initEvent();
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("服务协议");

		btnBack = (Button) findViewById(R.id.btn_back);

		webView = (WebView) findViewById(R.id.web_agreementId);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.loadUrl(url);
		// 设置Web视图
		webView.setWebViewClient(new WebViewClient() {
			// Loads every link in this same WebView and returns true, so navigation stays on this
			// screen and builds up the history that onKeyDown walks back through.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
    	// Page start here and page end in onPause use the same mPageName, so the analytics tool
    	// can pair the two calls.
    	MobclickAgent.onPageStart(mPageName); //统计页面
    	MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
    	MobclickAgent.onPageEnd(mPageName); 
    	MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key with WebView history is consumed here; every other key, including back
		// with no history left, sets the closing animation and falls through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		default:
			break;
		}

	}
}
