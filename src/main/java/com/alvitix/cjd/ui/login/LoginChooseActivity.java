/*
 * Hosts a login screen that swaps a quick-login fragment and a regular-login fragment in one
 * container, passing each the extras the activity was started with. loadView opens a fragment
 * transaction that initView fills with the quick-login fragment and commits, so loadView has to
 * run first. Every tab click then opens a new transaction. The back arrow and the hardware back
 * key both clear three saved preference values before closing, and the register link opens
 * CheckPhoneActivity.
 */
package com.alvitix.cjd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseMainActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.ui.register.CheckPhoneActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginChooseActivity extends BaseMainActivity{
	private TextView tv_fastLogin,tv_commonLogin;
	private FastLoginFragment fastLoginFragment;
	private CommonLoginFragment commonLoginFragment;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private TextView tv_register;
	private ImageView iv_back;
	/**
	 * Reused for every register click; only its target class is set, so it carries no extras.
	 */
	private Intent intent = new Intent();
	private String mobile;
	private Bundle bundle;
	
	
	@Override
	protected void loadView() {
		setContentView(R.layout.layout_login_choose);
		CjdApplication.getInstance().addActivity(LoginChooseActivity.this);
		// May be null when the launching intent has no extras; it is handed unchanged to whichever
		// login fragment is shown.
		bundle = getIntent().getExtras();
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		
		
	}
	

	@Override
	protected void initView() {
		tv_fastLogin = (TextView) findViewById(R.id.tv_fastLogin);
		tv_commonLogin = (TextView) findViewById(R.id.tv_commonLogin);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_register = (TextView) findViewById(R.id.tv_register);
		
		//默认快速登录
		fastLoginFragment = new FastLoginFragment();
		fastLoginFragment.setArguments(bundle);
		// The tag "fastLogin" is what onClick later looks up to tell that this tab is already
		// showing.
		transaction.add(R.id.ll_fragment, fastLoginFragment, "fastLogin");
		transaction.commit();
		
	}	
	@Override
	protected void initData() {
		
	}
	@Override
	protected void setAllEvent() {
		tv_fastLogin.setOnClickListener(this);
		tv_commonLogin.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_register.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		// A fragment transaction can be committed only once, so each click starts a fresh one. The
		// early returns below leave it uncommitted, while the back and register cases commit it
		// empty.
		transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.tv_fastLogin:
			// Tapping the tab that is already shown does nothing. The replace below removes the
			// other tagged fragment, so only the visible one is found by its tag.
			if(manager.findFragmentByTag("fastLogin")!=null){
				return;
			}			
			tv_fastLogin.setTextColor(getResources().getColor(R.color.textcolor_login));
			tv_commonLogin.setTextColor(getResources().getColor(R.color.textcolor_mblack));
			if(fastLoginFragment == null){
				fastLoginFragment = new FastLoginFragment();
			}
			fastLoginFragment.setArguments(bundle);
			transaction.replace(R.id.ll_fragment, fastLoginFragment, "fastLogin");
			break;
		case R.id.tv_commonLogin:
			if(manager.findFragmentByTag("commonLogin")!=null){
				return;
			}			
			tv_commonLogin.setTextColor(getResources().getColor(R.color.textcolor_login));
			tv_fastLogin.setTextColor(getResources().getColor(R.color.textcolor_mblack));
			if(commonLoginFragment == null){
				commonLoginFragment = new CommonLoginFragment();
			}
			commonLoginFragment.setArguments(bundle);
			transaction.replace(R.id.ll_fragment, commonLoginFragment, "commonLogin");
			break;
		case R.id.iv_back:
			// Clears the saved login origin, picture path and VIN before leaving; onKeyDown
			// repeats these same steps for the hardware back key.
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"");
			SharedPreferencesUtil.savePicturePath(getApplicationContext(),"");
			SharedPreferencesUtil.saveVin(getApplicationContext(),"");
			finish();
			overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
			break;
		case R.id.tv_register:
			MobclickAgent.onEvent(this, "Login2");
			// A second analytics event is logged only when the saved login origin is "search".
			if("search".equals(SharedPreferencesUtil.getLoginFrom(getApplicationContext()))){
				MobclickAgent.onEvent(this, "Scenario4");
			}
			intent.setClass(this, CheckPhoneActivity.class);
			startActivity(intent);
			break;
		}
		transaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"");
			SharedPreferencesUtil.savePicturePath(getApplicationContext(),"");
			SharedPreferencesUtil.saveVin(getApplicationContext(),"");
			finish();
			overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
		}
		return false;
	}

	@Override
	protected void progress() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	 @Override
	 protected void onPause() {
	 	super.onPause();
	        MobclickAgent.onPause(this);
	        
	}
}
