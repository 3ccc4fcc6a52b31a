// ShareSDK 一键分享（onekeyshare.OnekeyShare）的替身：弹出平台列表，选中平台即按设置的内容“分享”并回调成功。
package onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /** 分享动作 */
    private static final int ACTION_SHARE = 9;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    /** 是否关闭 SSO 授权（替身不做授权，只保存该设置） */
    private boolean ssoDisabled = false;
    /** 是否不经编辑页直接分享（替身没有编辑页，只保存该设置） */
    private boolean silent = false;
    private List<String> hiddenPlatforms = new ArrayList<String>();
    private List<String> logoLabels = new ArrayList<String>();
    private List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * 自定义分享项（如“复制链接”），点击时执行 listener
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        // The logo bitmap is dropped and only the label is listed, whereas the library shows the
        // bitmap as the item's icon.
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    /**
     * 弹出分享列表：未屏蔽的平台在前，自定义分享项在后
     */
    public void show(Context context) {
        final List<Platform> platforms = new ArrayList<Platform>();
        List<String> items = new ArrayList<String>();
        // Only these three platforms are offered, whatever platforms the app has configured.
        Platform[] all = {new Wechat(), new WechatMoments(), new QQ()};
        String[] names = {"微信", "微信朋友圈", "QQ"};
        for (int i = 0; i < all.length; i++) {
            if (!hiddenPlatforms.contains(all[i].getName())) {
                platforms.add(all[i]);
                items.add(names[i]);
            }
        }
        items.addAll(logoLabels);
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < platforms.size()) {
                            share(platforms.get(which));
                        } else {
                            logoListeners.get(which - platforms.size()).onClick(((AlertDialog) dialog).getListView());
                        }
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        // No platform is contacted. onComplete follows at once, with the final share fields, after
        // customizing, as the result map, so onError and onCancel are never called by this class.
        if (callback != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("title", params.getTitle());
            res.put("titleUrl", params.getTitleUrl());
            res.put("text", params.getText());
            res.put("imageUrl", params.getImageUrl());
            res.put("url", params.getUrl());
            callback.onComplete(platform, ACTION_SHARE, res);
        }
    }
}
