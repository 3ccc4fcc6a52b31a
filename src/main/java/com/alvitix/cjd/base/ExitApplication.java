/*
 * Lazily created singleton that holds activities. exit finishes them in insertion order and then
 * empties the list.
 */
package com.alvitix.cjd.base;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出时关闭的Activity栈
 */
public class ExitApplication {

    private static ExitApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭栈中所有Activity
     */
    public void exit() {
        for (Activity activity : activityList) {
            // finish is called on every entry, including ones that are already finishing.
            activity.finish();
        }
        activityList.clear();
    }
}
