/*
 * Fills an account detail screen from a FeesetDetail record taken from the launching intent's
 * extras under "record", plus a help page URL under "jumpUrl". onCreate finds the views, attaches
 * the click handlers and then binds the data, so initData relies on initView having set every
 * field first. The refund support flag and the combo state decide which of the four refund rows
 * are shown. Both help icons open the same URL in ShowHTML.
 */
package com.alvitix.cjd.ui.feesetdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.FeesetDetail;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.Utilities;

/**账户明细页面*/
public class FeesetDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_title;
	private Button btn_back;
	private TextView tv_payTime;
	private TextView tv_payMode;
	private TextView tv_totalMoney;
	private TextView tv_totalNum;
	private TextView tv_refundNum;
	private TextView tv_usedNum;
	private TextView tv_applyTime;
	private TextView tv_applyDesc;
	private TextView tv_successTime;
	private TextView tv_successDesc;
	private TextView tv_unSupport;
	private ImageView img_faq;
	private ImageView img_faq1;
	private RelativeLayout rl_apply;
	private RelativeLayout rl_describe;
	private RelativeLayout rl_success;
	private RelativeLayout rl_unSupport;
	private String jumpUrl;
	private FeesetDetail feesetDetail;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CjdApplication.getInstance().addActivity(this);
		setContentView(R.layout.feeset_detail_refund);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title.setText("账户明细");
		tv_payTime = (TextView) findViewById(R.id.tv_payTime);
		tv_payMode = (TextView) findViewById(R.id.tv_payMode);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_totalNum = (TextView) findViewById(R.id.tv_totalNum);
		tv_refundNum = (TextView) findViewById(R.id.tv_refundNum);
		tv_usedNum = (TextView) findViewById(R.id.tv_usedNum);
		tv_applyTime = (TextView) findViewById(R.id.tv_applyTime);
		tv_applyDesc = (TextView) findViewById(R.id.tv_applyDesc);
		tv_successTime = (TextView) findViewById(R.id.tv_successTime);
		tv_successDesc = (TextView) findViewById(R.id.tv_successDesc);
		tv_unSupport = (TextView) findViewById(R.id.tv_unSupport);
		img_faq = (ImageView) findViewById(R.id.img_faq);
		img_faq1 = (ImageView) findViewById(R.id.img_faq1);
		rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
		rl_success = (RelativeLayout) findViewById(R.id.rl_success);
		rl_unSupport = (RelativeLayout) findViewById(R.id.rl_unSupport);
		rl_describe = (RelativeLayout) findViewById(R.id.rl_describe);
		view = (View) findViewById(R.id.view);
	}

	private void initEvent() {
		btn_back.setOnClickListener(this);
		img_faq.setOnClickListener(this);
		img_faq1.setOnClickListener(this);
	}
	
	/**
	 * Writes the payment time, mode, price with a yen prefix, and the used, refunded and total
	 * counts straight into their views, then chooses which refund rows to show.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		feesetDetail = (FeesetDetail) bundle.get("record");
		jumpUrl = bundle.getString("jumpUrl");
		tv_payTime.setText(feesetDetail.getPayTime());
		tv_payMode.setText(feesetDetail.getPayMode());
		tv_totalMoney.setText("¥" + feesetDetail.getPrice());
		tv_usedNum.setText(feesetDetail.getUseNum());
		tv_refundNum.setText(feesetDetail.getRefundNum());
		tv_totalNum.setText(feesetDetail.getTotalNum());
		String supportRefund = feesetDetail.getSupportRefund();
		String comboState = feesetDetail.getComboState();
		// Rows follow the combo state only when the flag is exactly "0"; any other value,
		// including null, hides all four rows and shows the separate view instead. When the flag
		// is "0" but Utilities.isNull reports the combo state as null, nothing is changed, so the
		// rows keep their layout visibility.
		if(!Utilities.isNull(supportRefund) && "0".equals(supportRefund)){
			// 按套餐状态显示退款信息
			if(!Utilities.isNull(comboState)) {
				switch (comboState) {
				// Shows the unsupported and apply rows, reusing the apply row for the record's end
				// time and its count of unused reports, labelled as expired.
				case "5":
					rl_unSupport.setVisibility(View.VISIBLE);
					rl_describe.setVisibility(View.GONE);
					rl_apply.setVisibility(View.VISIBLE);
					tv_applyTime.setText(feesetDetail.getEndTime());
					tv_applyDesc.setText("过期报告数量 "+feesetDetail.getNoUseNum());
					rl_success.setVisibility(View.GONE);
					break;
				// Shows the apply and success rows with the same refund price, so a refund price
				// of 30 yields "申请退款 ¥30" and "退款成功 ¥30".
				case "6": //退款成功
					rl_unSupport.setVisibility(View.GONE);
					rl_describe.setVisibility(View.VISIBLE);
					rl_apply.setVisibility(View.VISIBLE);
					rl_success.setVisibility(View.VISIBLE);
					tv_applyTime.setText(feesetDetail.getApplyTime());
					tv_applyDesc.setText("申请退款 ¥"+feesetDetail.getRefundPrice());
					tv_successTime.setText(feesetDetail.getSuccessTime());
					tv_successDesc.setText("退款成功 ¥"+feesetDetail.getRefundPrice());
					break;
				// Same as state "6" but without the success row: only the apply time and refund
				// price appear.
				case "2":
					rl_unSupport.setVisibility(View.GONE);
					rl_describe.setVisibility(View.VISIBLE);
					rl_apply.setVisibility(View.VISIBLE);
					rl_success.setVisibility(View.GONE);
					tv_applyTime.setText(feesetDetail.getApplyTime());
					tv_applyDesc.setText("申请退款 ¥"+feesetDetail.getRefundPrice());
					break;
				// Any other state shows only the unsupported row.
				default:
					rl_unSupport.setVisibility(View.VISIBLE);
					rl_describe.setVisibility(View.GONE);
					rl_apply.setVisibility(View.GONE);
					rl_success.setVisibility(View.GONE);
					break;
				}
			}
		}else{
			rl_unSupport.setVisibility(View.GONE);
			rl_describe.setVisibility(View.GONE);
			rl_apply.setVisibility(View.GONE);
			rl_success.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			break;
		// Both help icons pass the same jumpUrl and the same string extras, barHidden "0" and
		// barStyle "10", so a change to one branch should be made in the other as well.
		case R.id.img_faq:
			Intent intent = new Intent(this, ShowHTML.class);
			intent.putExtra("url", jumpUrl);
			intent.putExtra("barHidden", "0");
			intent.putExtra("barStyle", "10");
			startActivity(intent);
			break;
		case R.id.img_faq1:
			Intent intent1 = new Intent(this, ShowHTML.class);
			intent1.putExtra("url", jumpUrl);
			intent1.putExtra("barHidden", "0");
			intent1.putExtra("barStyle", "10");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
}
