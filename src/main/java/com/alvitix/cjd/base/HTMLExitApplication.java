/*
 * Singleton stack of web-page activities with the newest last. exit(int) closes a given number of
 * pages from the top.
 */
package com.alvitix.cjd.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 网页Activity栈，网页返回时按层数关闭
 */
public class HTMLExitApplication {

    private static HTMLExitApplication instance;
    private LinkedList<Activity> activityList = new LinkedList<Activity>();

    public static synchronized HTMLExitApplication getInstance() {
        if (instance == null) {
            instance = new HTMLExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有网页
     */
    public void exit() {
        exit(activityList.size());
    }

    /**
     * 按样式关闭所有网页（样式为关闭动画）
     */
    public void exit(String style) {
        exit();
    }

    /**
     * 关闭最上面的pageOffset个网页
     */
    public void exit(int pageOffset) {
        // Entries that are already finishing are removed first so they don't use up the count. For
        // example, [A, B, C] with B finishing and an offset of 1 becomes [A, C], then C is
        // finished, leaving [A].
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        // An offset larger than what remains stops once the list is empty. A zero or negative
        // offset closes nothing.
        for (int i = 0; i < pageOffset && !activityList.isEmpty(); i++) {
            activityList.removeLast().finish();
        }
    }
}
