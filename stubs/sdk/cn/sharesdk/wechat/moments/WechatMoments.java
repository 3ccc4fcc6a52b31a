// ShareSDK（cn.sharesdk.wechat.moments.WechatMoments）的替身：微信朋友圈分享平台。
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
