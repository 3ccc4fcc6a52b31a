/*
 * Shows an image captcha in a WebView and passes the typed answer, with the token it was loaded
 * for, to a listener. The listener builds the image URL from a fresh random token. When the user
 * confirms, onImgCode receives that same token, which pairs the answer with the image shown. The
 * caller decides what happens next; on a wrong answer it can call showError to load a new image
 * and clear the input.
 */
package com.alvitix.cjd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.utils.AllCapTransformationMethod;
import com.alvitix.cjd.utils.StringUtils;

/**
 * 图片验证码弹窗：确定时把输入的验证码交给页面去发送短信验证码
 */
public class ImgCodeDialog extends Dialog implements View.OnClickListener {

	public interface ImgCodeListener {
		/** 验证码图片地址 */
		String getImgCodeUrl(String requestToken);

		/** 输入了图片验证码 */
		void onImgCode(String imgCode, String requestToken);
	}

	private ImgCodeListener listener;
	private String requestToken;
	private WebView webPicCode;
	private ClearEditText etPicCode;
	private TextView tvPicMsg;

	public ImgCodeDialog(Context context, int width, ImgCodeListener listener) {
		super(context, R.style.PicDialogStyle);
		this.listener = listener;
		// The constructor shows the dialog itself, before sizing its window to 90 percent of the
		// given width and setting the layout.
		show();
		getWindow().setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_imgcode);
		webPicCode = (WebView) findViewById(R.id.wb_picCode);
		tvPicMsg = (TextView) findViewById(R.id.tv_msg);
		etPicCode = (ClearEditText) findViewById(R.id.et_imgCode);
		etPicCode.setTransformationMethod(new AllCapTransformationMethod());
		findViewById(R.id.tv_change).setOnClickListener(this);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		changeCode();
	}

	/** 换一张验证码图片 */
	private void changeCode() {
		// Each new image gets a new 10-character token, so an answer is always sent with the token
		// of the image the user saw.
		requestToken = StringUtils.getRandomString(10);
		webPicCode.loadUrl(listener.getImgCodeUrl(requestToken));
	}

	/** 验证码不对：换一张图片，提示信息，清空输入框 */
	public void showError(String message) {
		// A new image means a new token, so the previous answer can't be reused.
		changeCode();
		etPicCode.setText("");
		tvPicMsg.setVisibility(View.VISIBLE);
		tvPicMsg.setText(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change:
			changeCode();
			break;
		case R.id.tv_cancle:
			cancel();
			break;
		case R.id.tv_sure:
			String imgCode = etPicCode.getText().toString();
			// Empty input is ignored. The dialog is not closed here in either case.
			if (!StringUtils.isNull(imgCode)) {
				listener.onImgCode(imgCode, requestToken);
			}
			break;
		}
	}
}
