/*
 * Shows one account-detail record passed in through the launching Intent and switches its
 * refund-history rows on or off from two string flags in that record. onCreate registers the
 * activity with the application, inflates the layout, then runs initView, initEvent and initData
 * in that order, since the later two use the widgets bound by initView. The back button closes the
 * screen with a slide animation, and either question-mark icon opens ShowHTML on the help URL that
 * arrived with the record.
 */
package com.alvitix.cjd.ui.feesetdetailcopy;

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

public class FeesetDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private Button btn_back;
	//用户进入账户明细前传递过来的所有数据封装在bean对象中
	// 在进入账户明细页面之后显示的具体数据也封装在这个bean对象中
	private FeesetDetail feesetDetail;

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
	private RelativeLayout rl_success;
	private RelativeLayout rl_unSupport;
	private RelativeLayout rl_describe;
	/**
	 * Made visible only in the branch of initData where supportRefund is anything but "0".
	 */
	private View view;
	//常见问题
	private String jumpUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Adds this activity to the application's list of open activities.
		CjdApplication.getInstance().addActivity(this);
		setContentView(R.layout.feeset_detail_refund);
		
		// initData writes into the TextViews and layouts bound here, so initView must run before
		// it.
		initView();
		initEvent();
		initData();
		
	}

	/**
	 * 初始化页面组件
	 */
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
		tv_successDesc= (TextView) findViewById(R.id.tv_successDesc);
		tv_unSupport= (TextView) findViewById(R.id.tv_unSupport);

		img_faq = (ImageView) findViewById(R.id.img_faq);
		img_faq1 = (ImageView) findViewById(R.id.img_faq1);
		rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
		rl_success = (RelativeLayout) findViewById(R.id.rl_success);
		rl_unSupport = (RelativeLayout) findViewById(R.id.rl_unSupport);
		rl_describe =(RelativeLayout) findViewById(R.id.rl_describe);
		view = findViewById(R.id.view);
		
	}

	/**
	 * 初始化监听器等
	 */
	private void initEvent() {

		btn_back.setOnClickListener(this);
		img_faq.setOnClickListener(this);
		img_faq1.setOnClickListener(this);
	}

	/**
	 * 初始化相关值
	 */
	private void initData() {

		//获取数据
		Bundle bundle = this.getIntent().getExtras();
		//点击的具体哪一行的消费记录需要传递并显示出来
		feesetDetail=(FeesetDetail) bundle.get("record");
		// Read from the same extras as the record and kept for both help icons in onClick.
		jumpUrl=(String) bundle.getString("jumpUrl");
		
		//填充数据
		tv_payTime.setText(feesetDetail.getPayTime());
		tv_payMode.setText(feesetDetail.getPayMode());
		// The price string is shown as is after a ¥ prefix, so a price of "30" displays as "¥30".
		tv_totalMoney.setText("¥" +feesetDetail.getPrice());
		tv_usedNum.setText(feesetDetail.getUseNum());
		tv_refundNum.setText(feesetDetail.getRefundNum());
		tv_totalNum.setText(feesetDetail.getTotalNum());
		
		// Both flags are strings and are compared by value with equals, so only the exact text "0"
		// or a listed state code takes a case.
		String isRefund=feesetDetail.getSupportRefund();
		String state=feesetDetail.getComboState();
		if (!Utilities.isNull(isRefund)&&("0").equals(isRefund)) {
			// If supportRefund is "0" but comboState is null or empty, no visibility is changed
			// and every row keeps its state from the layout.
			if (!Utilities.isNull(state)){
				switch (state) {
				// State "5" shows the not-supported row and an apply row that holds the end time
				// and the count of unused reports, and it hides the description row.
				case "5":
					rl_unSupport.setVisibility(View.VISIBLE);
					rl_describe.setVisibility(View.GONE);
					rl_apply.setVisibility(View.VISIBLE);
					tv_applyTime.setText(feesetDetail.getEndTime());
					tv_applyDesc.setText("过期报告数量 "+feesetDetail.getNoUseNum());
					rl_success.setVisibility(View.GONE);
					break;
				// State "6" shows both the apply and success rows, and both use refundPrice. For
				// example, refundPrice "30" gives "申请退款 ¥30" and "退款成功 ¥30".
				case "6":
					rl_unSupport.setVisibility(View.GONE);
					rl_describe.setVisibility(View.VISIBLE);
					rl_apply.setVisibility(View.VISIBLE);
					rl_success.setVisibility(View.VISIBLE);
					tv_applyTime.setText(feesetDetail.getApplyTime());
					tv_applyDesc.setText("申请退款 ¥"+feesetDetail.getRefundPrice());
					tv_successTime.setText(feesetDetail.getSuccessTime());
					tv_successDesc.setText("退款成功 ¥"+feesetDetail.getRefundPrice());
					break;
				// State "2" shows the apply row with the refund request but keeps the success row
				// hidden.
				case "2": 
					rl_unSupport.setVisibility(View.GONE);
					rl_describe.setVisibility(View.VISIBLE);
					rl_apply.setVisibility(View.VISIBLE);
					rl_success.setVisibility(View.GONE);
					tv_applyTime.setText(feesetDetail.getApplyTime());
					tv_applyDesc.setText("申请退款 ¥"+feesetDetail.getRefundPrice());
					break;
					
				// Any other state code shows only the not-supported row.
				default:
					rl_unSupport.setVisibility(View.VISIBLE);
					rl_describe.setVisibility(View.GONE);
					rl_apply.setVisibility(View.GONE);
					rl_success.setVisibility(View.GONE);
					break;
				}
			}
		} else {
			// Hides all four refund rows and shows the separate view instead.
			rl_unSupport.setVisibility(View.GONE);
			rl_describe.setVisibility(View.GONE);
			rl_apply.setVisibility(View.GONE);
			rl_success.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_back:	//返回按钮，返回到上页
			finish();
			// Must follow finish() so that the closing transition uses these animations instead of
			// the default ones.
			overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			break;
		case R.id.img_faq:
			Intent feeIntent = new Intent(this, ShowHTML.class);
			feeIntent.putExtra("url", jumpUrl);
			feeIntent.putExtra("barHidden", "0"); // 导航条是否隐藏
			feeIntent.putExtra("barStyle", "10"); // 导航条风格
			startActivity(feeIntent);
			break;
		// Builds the same Intent as img_faq, so both icons open one help page with the navigation
		// bar shown (barHidden "0") in style "10".
		case R.id.img_faq1:
			Intent faqIntent = new Intent(this, ShowHTML.class);
			faqIntent.putExtra("url", jumpUrl);
			faqIntent.putExtra("barHidden", "0"); // 导航条是否隐藏
			faqIntent.putExtra("barStyle", "10"); // 导航条风格
			startActivity(faqIntent);
			break;

		
		}
		
	}

}
