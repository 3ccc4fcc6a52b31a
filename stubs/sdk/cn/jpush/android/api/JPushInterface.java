// 极光推送 SDK（cn.jpush.android.api.JPushInterface）的替身：本进程内保存推送开关，设置别名即在主线程回答成功。
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    private static boolean pushStopped = false;

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * 设置别名和标签，结果在主线程回调（0 为成功）
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        // Always answers code 0 without contacting any server or checking the alias and tags,
        // whereas JPush registers them remotely and can report error codes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /**
     * 清除通知栏上的某条推送通知
     */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    public static void onResume(Context context) {
        // 推送统计：替身不统计
    }

    public static void onPause(Context context) {
        // 推送统计：替身不统计
    }
}
