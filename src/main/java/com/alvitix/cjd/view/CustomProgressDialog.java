/*
 * Shows a title-less dialog with a caller-given image above a message. It can't be dismissed by
 * touching outside.
 */
package com.alvitix.cjd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;

/**
 * 带图片的加载框：图片在上，提示文字在下
 */
public class CustomProgressDialog extends Dialog {

    private String mMessage;
    private int mResId;

    public CustomProgressDialog(Context context, String msg, int resId) {
        super(context);
        this.mMessage = msg;
        this.mResId = resId;
        // Has to run before a content view is set, which happens only in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_progress);
        ImageView imgLoading = (ImageView) findViewById(R.id.img_loading);
        TextView tvLoadingMsg = (TextView) findViewById(R.id.tv_loadingMsg);
        // Image and text are applied when the dialog is first created, from the values passed to
        // the constructor.
        imgLoading.setImageResource(mResId);
        tvLoadingMsg.setText(mMessage);
    }
}
