/*
 * A button that runs a countdown after each click, showing the remaining seconds and staying
 * disabled until time runs out. The end time is static, so it is shared by every instance and
 * outlives the screen being rebuilt in the same process. onCreate can then resume a countdown
 * still in progress. A handler runnable updates the text once a second and enables the button when
 * it ends.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后倒计时，倒计时中不可点；界面重建后（onCreate）接着倒计时
 */
public class RegisterTimeButton extends Button implements View.OnClickListener {

    // 倒计时结束的时刻
    private static long endTime;

    private long lenght = 60 * 1000;
    private String textBefore = "获取验证码";
    private String textAfter = "秒后重新获取";
    private OnClickListener mOnClickListener;
    private Handler handler = new Handler();

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Adding 999 before dividing rounds up. Example: 59001 ms left shows 60, and 1 ms left
            // shows 1.
            long left = (endTime - System.currentTimeMillis() + 999) / 1000;
            if (left > 0) {
                setText(left + textAfter);
                handler.postDelayed(this, 1000);
            } else {
                setText(textBefore);
                setEnabled(true);
            }
        }
    };

    public RegisterTimeButton(Context context) {
        this(context, null);
    }

    public RegisterTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this object with the base class. The overridden setOnClickListener only stores
        // the caller's listener, so every click passes through onClick.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mOnClickListener = l;
    }

    /**
     * 上次的倒计时还没结束就接着倒计时
     */
    public void onCreate(Bundle bundle) {
        // The bundle is not used. Only the shared end time decides whether to resume.
        if (endTime > System.currentTimeMillis()) {
            setEnabled(false);
            handler.post(timerRunnable);
        }
    }

    public RegisterTimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public RegisterTimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        // While counting down, the text shows the countdown, so the new label appears only when
        // the button is idle.
        if (isEnabled()) {
            setText(textBefore);
        }
        return this;
    }

    public void setLenght(long lenght) {
        this.lenght = lenght;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        // The countdown starts after the caller's listener runs, whatever that listener did.
        endTime = System.currentTimeMillis() + lenght;
        setEnabled(false);
        handler.post(timerRunnable);
    }
}
