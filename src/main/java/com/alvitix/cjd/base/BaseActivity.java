/*
 * Shared helpers for the screens that extend this Activity, covering device state, permissions,
 * time and list sizing. The captcha address joins the server_url resource with the mobileId kept
 * in shared preferences. The two ListView sizers each write a fixed pixel height into the list's
 * layout params so the list takes the height of its rows. One works from a row height in dp and a
 * row cap; the other measures every row the adapter builds.
 */
package com.alvitix.cjd.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hjq.permissions.XXPermissions;
import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.PhoneInfo;
import com.alvitix.cjd.net.HttpUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

    /**
     * 得到屏幕宽度
     */
    public int getWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取设备信息
     */
    public PhoneInfo getPhoneInfo() {
        return SharedPreferencesUtil.getPhoneInfo(this);
    }

    /**
     * 得到验证码地址
     * @param requestToken 短信验证唯一id
     */
    public String getRandomUrl(String requestToken) {
        // Gives <server_url>/app/captcha?requestToken=…&mobileId=…. Neither value is URL-encoded,
        // so both are placed in the query as given.
        return getString(R.string.server_url) + "/app/captcha?requestToken=" + requestToken + "&mobileId="
                + getPhoneInfo().getMobileId();
    }

    /**
     * This method places the call, whatever its name says. With CALL_PHONE granted it dials at
     * once through ACTION_CALL. Without it, it shows a toast and opens the app's permission
     * settings, and nothing is dialled.
     */
    public void isHasPhonePermission(String phoneNum) {
        if (XXPermissions.isHasPermission(this, Manifest.permission.CALL_PHONE)) {//判断是否拥有CALL_PHONE权限
            // 有权限，直接拨打电话
            phoneNum = "tel:" + phoneNum;
            // Only dashes are removed, so "010-1234-5678" becomes "tel:01012345678". Spaces are
            // kept.
            phoneNum = phoneNum.replaceAll("-", "");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse(phoneNum));
            startActivity(intent);
        } else {
            Utilities.showToastCenter(this, "此操作需要您授权电话权限");
            XXPermissions.gotoPermissionSettings(this);
        }
    }

    /**
     * 判断网络是否可用
     */
    public boolean checkNet(Context context) {
        return HttpUtil.checkNet(context);
    }

    /**
     * 当前时间 yyyyMMddHHmmss
     */
    public String getCurrentTime() {
        // A new formatter is made on each call, using the default locale and time zone. The result
        // is always 14 digits, for example year, month, day, hour, minute and second run together.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 按条目高度设置ListView高度，最多显示maxItems条
     */
    public void lvHeight(ListView listView, List<Map<String, String>> list, String itemHeightDp, int maxItems) {
        // With 8 items, maxItems 5 and itemHeightDp "40" at density 2, each row is 80 px. The
        // height is then 80*5 plus 4 divider heights. An empty list gives height 0. itemHeightDp
        // must parse as a float, or parseFloat throws NumberFormatException.
        int rows = Math.min(list.size(), maxItems);
        float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(itemHeightDp), getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The cast truncates the row total after the float multiply, and the dividers are added
        // after that.
        params.height = (int) (itemHeight * rows) + listView.getDividerHeight() * Math.max(rows - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 按子项计算ListView高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ListAdapter adapter) {
        // A null adapter leaves the list's layout params unchanged.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // Each row is built with no convertView, so each one is a fresh view and does not come
            // from the list's recycler.
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions. Each row is therefore measured
            // at its natural size and is not held to the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of rows. Zero rows gives height 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }
}
