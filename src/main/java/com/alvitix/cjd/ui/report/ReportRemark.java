/*
 * Edits an order's remark text, prefilled from the "remark" extra. submit either hands the text
 * back to the caller as an activity result, when a "text" extra was given, or saves it through
 * DataVolley.saveRemark with the stored user's id and token. The Handler given to DataVolley shows
 * the server's message as a centered toast. On a "200" success it also marks the login source as
 * "report" and closes the screen.
 */
package com.alvitix.cjd.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class ReportRemark extends BaseActivity implements View.OnClickListener {
	private EditText  etReportRemark;
	private Context context;
	private DataVolley dv;
	private UserInfo userInfo;
	/**
	 * reportRemark starts as the incoming remark and is overwritten with the edited text in
	 * submit; text, when non-empty, labels the button and selects the return-result path.
	 */
	private String reportRemark,text,orderId;
	private TextView tvTitle;
	private Button btn_actNameId,btnBack;
	/** 友盟统计 **/
    private final String mPageName = "ReportRemark";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_remark_activity);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initData();
	}
	private void initView() {
		etReportRemark = (EditText) findViewById(R.id.et_report_reamrk);
		btn_actNameId=(Button) findViewById(R.id.btn_actNameId);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText("备注信息");
		btnBack=(Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
	}

	private void initData() {
		userInfo=SharedPreferencesUtil.getUser(this);
		dv=new DataVolley(handler, this);
		reportRemark=getIntent().getStringExtra("remark");
		orderId=getIntent().getStringExtra("orderId");
		etReportRemark.setText(reportRemark);
		// Places the cursor after the prefilled text; reportRemark is read without a null check
		// here, so callers pass a "remark" extra.
		etReportRemark.setSelection(reportRemark.length());
		text=getIntent().getStringExtra("text");
		if (!Utilities.isNull(text)) {
			btn_actNameId.setText(text);
		}
	}

	public void submit(View view) {
		reportRemark =etReportRemark.getText().toString();
		// Text containing emoji is rejected before either path runs.
		if(Utilities.containsEmoji(reportRemark)){
			Utilities.showToastCenterGray(getApplicationContext(), "请输入正确的文字信息");
			return;
		}
		// Non-empty text means no request is sent: the edited remark goes back to the calling
		// activity with result code 73732.
		if (!Utilities.isNull(text)) {
			Intent data=new Intent();
			data.putExtra("remark", reportRemark);
			this.setResult(73732, data);
			finish();
		} else {
			// userInfo was loaded from SharedPreferencesUtil.getUser in initData; its id and token
			// are sent along with the order id.
			dv.saveRemark(orderId, userInfo.getUserId(), reportRemark,
					userInfo.getToken());
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {
				case 28676:
					// Two levels of failure: when ro.isSuccess is false, ro's own message is
					// toasted; when Info success is not "200", the Info message is toasted and the
					// screen stays open.
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							// Saved before finishing; the back key saves the same value, but the
							// btn_back click does not.
							SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "report");
							ReportRemark.this.finish();
							Toast toast = Toast.makeText(getApplicationContext(),
									info.getMessage(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER , 0,0);
							toast.show();
						} else {
							Toast toast = Toast.makeText(getApplicationContext(),
									info.getMessage(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER , 0,0);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								ro.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER , 0,0);
						toast.show();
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
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"report");
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
			break;

		}
	}
}
