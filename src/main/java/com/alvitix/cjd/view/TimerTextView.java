/*
 * A countdown label. start() shows the full count at once, then timerRunnable, posted on the
 * handler, decrements once a second and rewrites the text. When the count reaches 0 it clears run
 * and restores normalDes. If setTimes was never called, times is 0, so the label shows 0 for one
 * second before reverting.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 验证码倒计时文字：平时显示 normalDes，倒计时中显示 beforeDes + 剩余秒数 + afterDes
 */
public class TimerTextView extends TextView {

    private String normalDes = "获取验证码";
    private String beforeDes = "";
    private String afterDes = "S后重新获取";
    private int times;
    private int leftTimes;
    private boolean run = false;
    private Handler handler = new Handler();

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // With times 3, start shows 3, the ticks show 2 and then 1, and the third tick
            // restores normalDes about 3 seconds after start.
            leftTimes--;
            if (leftTimes > 0) {
                setText(beforeDes + leftTimes + afterDes);
                handler.postDelayed(this, 1000);
            } else {
                run = false;
                setText(normalDes);
            }
        }
    };

    public TimerTextView(Context context) {
        this(context, null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText(normalDes);
        }
    }

    /**
     * @param normalDes 未倒计时时的文字
     * @param beforeDes 倒计时中秒数前的文字
     * @param afterDes  倒计时中秒数后的文字
     */
    public void setTimerDes(String normalDes, String beforeDes, String afterDes) {
        this.normalDes = normalDes;
        this.beforeDes = beforeDes;
        this.afterDes = afterDes;
        // During a run the shown text is left alone; the new before/after texts appear from the
        // next tick.
        if (!run) {
            setText(normalDes);
        }
    }

    /**
     * 倒计时秒数
     */
    public void setTimes(int times) {
        this.times = times;
    }

    public void start() {
        // Dropping any pending tick first keeps a restart from running two countdowns at once.
        handler.removeCallbacks(timerRunnable);
        run = true;
        leftTimes = times;
        setText(beforeDes + leftTimes + afterDes);
        handler.postDelayed(timerRunnable, 1000);
    }

    public boolean isRun() {
        return run;
    }
}
