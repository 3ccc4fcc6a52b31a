// ShareSDK（cn.sharesdk.tencent.qq.QQ）的替身：QQ 分享平台。
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
