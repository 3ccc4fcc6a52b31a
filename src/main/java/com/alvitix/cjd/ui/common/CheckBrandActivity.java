/*
 * Looks up a vehicle brand from a VIN and sends it with the stored user's id. The handler shows
 * the returned brand text, or a toast with the server message.
 */
package com.alvitix.cjd.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;

/**
 * 按Vin码查询车辆品牌
 */
public class CheckBrandActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_vin;
	private TextView tv_brand;
	private DataVolley dv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_brand_activity);
		CjdApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_title)).setText("品牌查询");
		et_vin = (EditText) findViewById(R.id.et_vin);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_check).setOnClickListener(this);
		dv = new DataVolley(handler, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_check:
			// Trimmed before the 17-character check, so surrounding spaces don't count;
			// upper-casing means a lower-case VIN is sent in capitals.
			String vin = et_vin.getText().toString().trim().toUpperCase();
			if (vin.length() != 17) {
				Utilities.showToastCenterGray(this, "请输入17位Vin码");
			} else {
				dv.checkBrand(vin, SharedPreferencesUtil.getUser(getApplicationContext()).getUserId());
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			Info info = ro.getInfo();
			// The brand is shown only when the request succeeded and the server code is "200".
			// Otherwise the message is toasted and the previous brand text stays.
			if (ro.isSuccess() && "200".equals(info.getSuccess())) {
				tv_brand.setText((String) ro.getData());
			} else {
				Utilities.showToastCenterGray(CheckBrandActivity.this, info.getMessage());
			}
		}
	};
}
