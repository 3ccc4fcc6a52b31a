/*
 * Invite-friends screen. On open it requests share details for the stored user, shows the returned
 * title and text, and opens a share sheet with them when the invite button is tapped. The reply
 * arrives on handler, which sets shareFlag. Until a successful reply has been handled, the invite
 * button only toasts msgStr, the last error message. The back key stores "account" as the login
 * source only when none was read at start.
 */
package com.alvitix.cjd.ui.hotEvents;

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

import cn.sharesdk.tencent.qq.QQ;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import onekeyshare.OnekeyShare;

public class InviteActivity extends Activity
														  implements View.OnClickListener {
	
	private final String mPageName = "InviteActivity";
	private Context context;
	private DataVolley dv;
	private TextView tv_title;
	private TextView tv_content;
	private DisplayMetrics mMetrics;
	private Button btnBack;
	private Button btnInvite;
	private TextView tv_top;
	private String loginfrom;
	private String shareUrl;
	private String shareContent;
	private String shareTitle;
	private String shareImg;
	private UserInfo userInfo;
	/**
	 * Last error text from the share request, shown when invite is tapped while shareFlag is
	 * false.
	 */
	private String msgStr;
	/**
	 * Becomes true only after a reply with code "200"; any later failing reply sets it back to
	 * false.
	 */
	private Boolean shareFlag=false;
	private String tag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_invite_activity);
		CjdApplication.getInstance().addActivity(this);
		
		initView();
		initEvent();
		initData(); 
	}

	private void initView() {
		tv_top = (TextView) findViewById(R.id.tv_title);
		tv_top.setText("邀请好友");
		btnBack = (Button)findViewById(R.id.btn_back);
		btnInvite = (Button)findViewById(R.id.btn_invitedId);
		tv_title = (TextView)findViewById(R.id.tv_invited1Id);
		tv_content = (TextView)findViewById(R.id.tv_invited2Id);
		
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
	}

	private void initData() {
		// Read once here so that onKeyDown can tell whether a login source was already stored.
		loginfrom = SharedPreferencesUtil.getLoginFrom(getApplicationContext());
		dv = new DataVolley(handler, this);
		userInfo =  SharedPreferencesUtil.getUser(getApplicationContext());
		// The reply is handled in the share-info case of handler; "2" is passed to the request as
		// given.
		dv.getShareUrl(userInfo.getUserId(),"2",userInfo.getToken());
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
			case R.id.btn_back:
				this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
			case R.id.btn_invitedId:
				MobclickAgent.onEvent(this, "invite1");
				// Before any successful reply, tapping only shows msgStr, which is still null if
				// no reply has been handled yet.
				if(shareFlag){
					invite(shareTitle,shareContent,shareImg,shareUrl);
				}else {
					Toast.makeText(getApplicationContext(),msgStr, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds a OnekeyShare sheet with QQ hidden and single sign-on disabled for authorization; the
	 * same url serves as both the title link and the shared link.
	 */
	public void invite(String title,String content,String imgUrl,String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.addHiddenPlatform(QQ.NAME);//关闭QQ分享
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImageUrl(imgUrl);
		oks.setUrl(url);
		oks.show(this);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// An exception from a cast or a missing field is caught and printed; shareFlag keeps
			// its earlier value unless the assignment was already reached.
			try {
				ResultObject rs = (ResultObject)msg.obj;
				switch (msg.what) {
		
					case 20484://分享信息
						if(rs.isSuccess()){
							Info info = rs.getInfo();
							// A non-"200" code and a failed request both clear shareFlag and keep
							// a message for later taps; they differ only in whether the text comes
							// from info or from rs.
							if(info.getSuccess().equals("200")){
								Map<String,Object> data = (Map<String, Object>) rs.getData();
								tv_title.setText((CharSequence)data.get("title"));
								tv_content.setText((CharSequence)data.get("content"));
								shareTitle = (String)data.get("shareTitle");
								shareContent = (String)data.get("shareContent");
								shareImg = (String)data.get("shareImg");
								shareUrl = (String)data.get("shareUrl");
								shareFlag = true;
							}else {
								shareFlag = false;
								msgStr = info.getMessage();
								Toast.makeText(getApplicationContext(),info.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}else {
							shareFlag = false;
							msgStr = rs.getMessage();
							Toast.makeText(getApplicationContext(),rs.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
						break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// An existing login source is left as it is; only an empty one is set to "account"
			// before the activity finishes and the event goes to the superclass.
			if(Utilities.isNull(loginfrom)){
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
			}
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
