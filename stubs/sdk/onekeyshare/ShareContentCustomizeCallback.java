// ShareSDK 一键分享（onekeyshare.ShareContentCustomizeCallback）的替身：分享前按平台修改分享内容。
package onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
