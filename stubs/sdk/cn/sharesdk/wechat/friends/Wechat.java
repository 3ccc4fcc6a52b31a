// ShareSDK（cn.sharesdk.wechat.friends.Wechat）的替身：微信好友分享平台。
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
