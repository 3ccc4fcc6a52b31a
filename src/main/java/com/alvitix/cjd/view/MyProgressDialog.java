/*
 * A spinner progress dialog with a fixed loading message that can't be dismissed by touching
 * outside.
 */
package com.alvitix.cjd.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 统一样式的加载框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        // Passing 0 as the theme gives ProgressDialog its default dialog theme.
        this(context, 0);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        setMessage("正在加载...");
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }
}
