// 友盟统计 SDK（com.umeng.analytics.MobclickAgent）的替身：不上报，只把收到的事件和页面记在本进程里。
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** 收到的事件、页面与会话，按先后记录 */
    private static final List<String> events = new ArrayList<String>();
    /** 是否把 Activity 的 onResume/onPause 当作页面统计 */
    private static boolean activityDurationTrack = true;
    /** 是否加密上报（替身不上报，只保存该设置） */
    private static boolean encrypt = false;
    /** 当前登录统计的用户 */
    private static String profileUserId;

    public static List<String> getEvents() {
        return events;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onResume(Context context) {
        // When tracking is off nothing is recorded, whereas Umeng still counts the session from
        // onResume and onPause.
        if (activityDurationTrack) {
            events.add("resume:" + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (activityDurationTrack) {
            events.add("pause:" + context.getClass().getSimpleName());
        }
    }

    public static void onPageStart(String page) {
        events.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        events.add("pageEnd:" + page);
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /**
     * Recorded as the id plus the map's text: share with {platform=QQ} becomes share{platform=QQ}.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + map);
    }

    public static void onProfileSignIn(String userId) {
        profileUserId = userId;
        events.add("signIn:" + userId);
    }

    public static void onProfileSignOff() {
        events.add("signOff:" + profileUserId);
        profileUserId = null;
    }
}
