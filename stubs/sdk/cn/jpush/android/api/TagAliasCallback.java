// 极光推送 SDK（cn.jpush.android.api.TagAliasCallback）的替身：设置别名和标签的结果回调。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
