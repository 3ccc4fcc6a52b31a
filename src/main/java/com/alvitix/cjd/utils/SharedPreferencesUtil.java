/*
 * Persists small pieces of app state in Android SharedPreferences through static methods that each
 * open a private preferences file by name, edit it and commit. Most values come as a save/get pair
 * bound to one fixed file and key, so a getter only sees what its matching saver wrote and
 * otherwise returns a default. The user, guide and phone groups spread a bean over several keys of
 * one file, and their getters build a new bean from those keys. Generic methods take the file name
 * from the caller, and the class itself keeps no state between calls.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alvitix.cjd.bean.GuideInfo;
import com.alvitix.cjd.bean.PhoneInfo;
import com.alvitix.cjd.bean.UserInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Has no fields or instance state, and every method reopens its file by name, so there is no
 * set-up or call order to follow beyond passing a usable Context.
 */
public class SharedPreferencesUtil {

    /**
     * 保存用户信息
     *
     * @param context 上下文
     * @param userInfo 用户实体对象
     */
    public static void saveUser(Context context, UserInfo userInfo) {
        // All twelve fields go through one Editor and one commit, so they are stored together;
        // saving again overwrites each of these keys in the USER file.
        SharedPreferences sp = context.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("userId", userInfo.getUserId());
        editors.putString("account", userInfo.getAccount());
        editors.putString("password", userInfo.getPassword());
        editors.putString("userName", userInfo.getUserName());
        editors.putBoolean("rememberPsw", userInfo.isRememberPsw());
        editors.putBoolean("autoLogin", userInfo.isAutoLogin());
        // These keys, including "isLogin", "isJpush" and the capitalised "Mobile", must match the
        // strings getUser reads exactly, or the saved value would come back as its default.
        editors.putBoolean("isLogin", userInfo.isLogin());
        editors.putBoolean("isJpush", userInfo.isJpush());
        editors.putString("token", userInfo.getToken());
        editors.putString("Mobile", userInfo.getMobile());
        editors.putString("userType", userInfo.getUserType());
        editors.putString("adminMobile", userInfo.getAdminMobile());
        // commit() writes synchronously on the calling thread, and its success flag is not passed
        // back to the caller.
        editors.commit();
    }

    /**
     * 获取保存 的用户信息
     *
     * @param context
     * @return
     */
    public static UserInfo getUser(Context context) {
        // Always returns a new UserInfo; keys that were never saved, or that clearShared removed,
        // come back as "" for strings and false for flags, so callers see "" rather than null.
        UserInfo userInfo = new UserInfo();
        SharedPreferences sp = context.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        userInfo.setUserId(sp.getString("userId", ""));
        userInfo.setAccount(sp.getString("account", ""));
        userInfo.setPassword(sp.getString("password", ""));
        userInfo.setUserName(sp.getString("userName", ""));
        userInfo.setRememberPsw(sp.getBoolean("rememberPsw", false));
        userInfo.setAutoLogin(sp.getBoolean("autoLogin", false));
        userInfo.setLogin(sp.getBoolean("isLogin", false));
        userInfo.setJpush(sp.getBoolean("isJpush", false));
        userInfo.setToken(sp.getString("token", ""));
        userInfo.setUserType(sp.getString("userType", ""));
        userInfo.setMobile(sp.getString("Mobile", ""));
        userInfo.setAdminMobile(sp.getString("adminMobile", ""));
        return userInfo;
    }

    /**
     * 用户信息清空
     *
     * @param context
     */
    public static void clearShared(Context context) {
        SharedPreferences sp = context.getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // clear() drops every key in the USER file, after which getUser returns the all-default
        // bean; other files such as GUIDE, phoneInfo or the push flag file keep their data.
        editors.clear();
        editors.commit();
    }

    /**
     * 版本更新信息
     *
     * @param context
     * @param guideInfo
     */
    public static void saveGuide(Context context, GuideInfo guideInfo) {
        SharedPreferences sp = context.getSharedPreferences("GUIDE",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putBoolean("isInstall", guideInfo.getIsInstall());
        editors.putString("version", guideInfo.getVersion());
        editors.commit();
    }

    /**
     * 获得版本信息，是否是新安装
     *
     * @param context
     * @return
     */
    public static GuideInfo getGUIDE(Context context) {
        // Before saveGuide has ever run, isInstall reads false and version reads "", the same as a
        // GuideInfo saved with those values, so callers cannot tell the two cases apart.
        GuideInfo guideInfo = new GuideInfo();
        SharedPreferences sp = context.getSharedPreferences("GUIDE",
                Context.MODE_PRIVATE);
        guideInfo.setIsInstall(sp.getBoolean("isInstall", false));
        guideInfo.setVersion(sp.getString("version", ""));
        return guideInfo;
    }

    /**
     * 是否开启推送
     *
     * @param context
     * @param isOpen
     * @param mark
     */
    public static void saveIsOpenJpush(Context context, boolean isOpen, String mark) {
        // The file name is taken from mark, so each mark keeps its own push flag; getIsOpenJpush
        // must be passed the same mark to read it back.
        SharedPreferences sp = context.getSharedPreferences(mark,Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putBoolean("isOpenJpush", isOpen);
        editors.commit();
    }

    /**
     * 获取是否开启推送，默认开启
     *
     * @param context
     * @param mark
     * @return
     */
    public static boolean getIsOpenJpush(Context context,String mark){
    	SharedPreferences sp = context.getSharedPreferences(mark,
                Context.MODE_PRIVATE);
    	// Defaults to true, so the flag reads as on for any mark until saveIsOpenJpush stores
    	// false for it.
    	return sp.getBoolean("isOpenJpush", true);
    }

    /**
     * 保存用户报告详情的vin
     *
     * @param context
     * @param vin
     */
    public static void saveVin(Context context, String vin) {
        // Like the other one-key files below, this file holds a single value that each save
        // replaces; getVin returns "" until the first save.
        SharedPreferences sp = context.getSharedPreferences("VIN",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("vin", vin);
        editors.commit();
    }

    /**
     * 获得vin
     *
     * @param context
     * @return
     */
    public static String getVin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("VIN",
                Context.MODE_PRIVATE);
        return sp.getString("vin", "");
    }

    /**
     * 保存图片保存路劲
     *
     * @param context
     * @param picturePath
     */
    public static void savePicturePath(Context context, String picturePath) {
        SharedPreferences sp = context.getSharedPreferences("PICTUREPATH",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("picturePath", picturePath);
        editors.commit();
    }

    /**
     * 获取图片保存路劲
     *
     * @param context
     * @return
     */
    public static String getPicturePath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PICTUREPATH",
                Context.MODE_PRIVATE);
        return sp.getString("picturePath", "");
    }

    /**
     * 保存品牌
     *
     * @param context
     * @param brand
     */
    public static void saveBrand(Context context, String brand) {
        // The file name "brand" is lower case, unlike most names here; file and key names are
        // matched exactly, so the saver and the getter must keep the same spelling.
        SharedPreferences sp = context.getSharedPreferences("brand",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("brand", brand);
        editors.commit();
    }

    /**
     * 获得品牌
     *
     * @param context
     * @return
     */
    public static String getBrand(Context context) {
        SharedPreferences sp = context.getSharedPreferences("brand",
                Context.MODE_PRIVATE);
        return sp.getString("brand", "");
    }

    /**
     * 保存首页筛选button值
     *
     * @param context
     * @param tag
     */
    public static void saveTag(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("TAG",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("tag", tag);
        editors.commit();
    }

    /**
     * 获取首页筛选button值
     *
     * @param context
     * @return
     */
    public static String getTag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("TAG",
                Context.MODE_PRIVATE);
        return sp.getString("tag", "");
    }

    /**
     * 保存生成报告时需要的orderid
     *
     * @param context
     * @param orderId
     */
    public static void saveOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("ORDERID",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("orderId", orderId);
        editors.commit();
    }

    /**
     * 获得生成报告时需要的orderid
     *
     * @param context
     * @return
     */
    public static String getOrderId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ORDERID",
                Context.MODE_PRIVATE);
        return sp.getString("orderId", "");
    }

    /**
     * 保存是否监听内容改变
     *
     * @param context
     * @param passwordState
     */
    public static void savePasswordState(Context context, boolean passwordState) {
        // The PASSWORD file holds the passwordState flag; getpasswordState reads false until the
        // flag has been saved.
        SharedPreferences sp = context.getSharedPreferences("PASSWORD",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putBoolean("passwordState", passwordState);
        editors.commit();
    }

    /**
     * 获得是否监听内容
     *
     * @param context
     * @return
     */
    public static boolean getpasswordState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PASSWORD",
                Context.MODE_PRIVATE);
        return sp.getBoolean("passwordState", false);
    }

    /**
     * 保存登陆来源
     *
     * @param context
     * @param loginFrom
     */
    public static void saveLoginFrom(Context context, String loginFrom) {
        // Login source and login type live in separate files, LOGINFROM and LOGINTYPE, so saving
        // or clearing one leaves the other as it was.
        SharedPreferences sp = context.getSharedPreferences("LOGINFROM",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("loginFrom", loginFrom);
        editors.commit();
    }

    /**
     * 获得登陆来源
     *
     * @param context
     * @return
     */
    public static String getLoginFrom(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LOGINFROM",
                Context.MODE_PRIVATE);
        return sp.getString("loginFrom", "");
    }

    /**
     * 保存登陆类型
     *
     * @param context
     * @param loginType
     */
    public static void saveLoginType(Context context, String loginType) {
        SharedPreferences sp = context.getSharedPreferences("LOGINTYPE",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("loginType", loginType);
        editors.commit();
    }

    /**
     * 获得登陆类型
     *
     * @param context
     * @return
     */
    public static String getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LOGINTYPE",
                Context.MODE_PRIVATE);
        return sp.getString("loginType", "");
    }

    /**
     * 设置界面详情
     *
     * @param context
     * @param map
     */
    public static void saveSetInfo(Context context, Map<String, String> map) {
        SharedPreferences sp = context.getSharedPreferences("SETINFO",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // Each map entry becomes its own key, so keys absent from the map keep their earlier
        // values and the call merges into SETINFO instead of replacing it; an empty map commits no
        // change.
        for (Entry<String, String> entry : map.entrySet()) {
            editors.putString(entry.getKey(), entry.getValue());
        }
        editors.commit();
    }

    /**
     * 获取设置界面详情
     *
     * @param context
     * @return
     */
    public static Map<String, String> getSetInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SETINFO",
                Context.MODE_PRIVATE);
        // getAll returns every key in SETINFO at once; the cast to String values relies on SETINFO
        // holding only strings, as saveSetInfo writes them.
        Map<String, String> map = (Map<String, String>) sp.getAll();
        return map;
    }

    /**
     * 保存点击事件标记数据
     *
     * @param context
     * @param click
     */
    public static void saveClickEvents(Context context, String click) {
        SharedPreferences sp = context.getSharedPreferences("CLICKEVENTS",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("click", click);
        editors.commit();
    }

    /**
     * 获取保存的点击事件标记数据
     *
     * @param context
     * @return
     */
    public static String getClickEvents(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CLICKEVENTS",
                Context.MODE_PRIVATE);
        return sp.getString("click", "");
    }

    /**
     * 保存事件标记数据
     *
     * @param context
     * @param event
     */
    public static void saveEvents(Context context, Set event) {
        SharedPreferences sp = context.getSharedPreferences("EVENTS",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // The whole set is stored under one key and replaces any earlier set; putStringSet needs
        // it to hold only String elements.
        editors.putStringSet("set_events", event);
        editors.commit();
    }

    public static Set getEvents(Context context) {
        SharedPreferences sp = context.getSharedPreferences("EVENTS",
                Context.MODE_PRIVATE);
        // With nothing saved, a new empty HashSet is returned, so callers get a non-null set
        // either way.
        return sp.getStringSet("set_events", new HashSet());
    }

    /**
     * 保存标记数据
     *
     * @param context
     * @param method
     */
    public static void saveMethod(Context context, String method) {
        SharedPreferences sp = context.getSharedPreferences("METHOD",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("method", method);
        editors.commit();
    }

    /**
     * 获取保存的标记
     *
     * @param context
     * @return
     */
    public static String getMethod(Context context) {
        SharedPreferences sp = context.getSharedPreferences("METHOD",
                Context.MODE_PRIVATE);
        return sp.getString("method", "");
    }

    /**
     * 保存givetitle
     *
     * @param context
     * @param givetitle
     */
    public static void saveGiveTitle(Context context, String givetitle) {
        SharedPreferences sp = context.getSharedPreferences("GIVETITLE",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("givetitle", givetitle);
        editors.commit();
    }

    public static String getGiveTitle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("GIVETITLE",
                Context.MODE_PRIVATE);
        return sp.getString("givetitle", "");
    }

    /**
     * 保存生成离线包的pvin
     *
     * @param context
     * @param pvin
     */
    public static void savePVin(Context context, String pvin) {
        SharedPreferences sp = context.getSharedPreferences("PVIN",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("pvin", pvin);
        editors.commit();
    }

    /**
     * 获取生成离线包需要的pvin
     *
     * @param context
     * @return
     */
    public static String getPVin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PVIN",
                Context.MODE_PRIVATE);
        return sp.getString("pvin", "");
    }

    /**
     * 保存是否弹出框
     *
     * @param context
     * @param result
     */
    public static void saveShowClipDialog(Context context, boolean result) {
        SharedPreferences sp = context.getSharedPreferences("CLIPDIALOG",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // CLIPDIALOG also holds ClipString from saveClipString; each method commits only its own
        // key, so saving one leaves the other intact.
        editors.putBoolean("ShowClipDialog", result);
        editors.commit();
    }

    /**
     * 获取是否弹出框
     *
     * @param context
     * @return
     */
    public static boolean getShowClipDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CLIPDIALOG",
                Context.MODE_PRIVATE);
        return sp.getBoolean("ShowClipDialog", false);
    }

    /**
     * 保存上次存入剪贴板信息
     *
     * @param context
     * @param string
     */
    public static void saveClipString(Context context, String string) {
        SharedPreferences sp = context.getSharedPreferences("CLIPDIALOG",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("ClipString", string);
        editors.commit();
    }

    /**
     * 获取上次剪贴板内容
     *
     * @param context
     * @return
     */
    public static String getClipString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CLIPDIALOG",
                Context.MODE_PRIVATE);
        return sp.getString("ClipString", "");
    }
    // 额度设置界面的FeeSetDetail
    public static void saveisFirstFeeset(Context context, String string) {
        SharedPreferences sp = context.getSharedPreferences("FEESETDITAIL",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("feestdetail", string);
        editors.commit();
    }

    public static String getisFirstFeeset(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FEESETDITAIL",
                Context.MODE_PRIVATE);
        // Unlike most getters here the default is "0", not "", so an unsaved value reads as "0".
        return sp.getString("feestdetail", "0");
    }

    // 报告管理界面的ReportList
    public static void saveisFirstList(Context context, String string) {
        SharedPreferences sp = context.getSharedPreferences("REPORTLIST",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("reportList", string);
        editors.commit();
    }

    public static String getisFirstList(Context context) {
        SharedPreferences sp = context.getSharedPreferences("REPORTLIST",
                Context.MODE_PRIVATE);
        // Defaults to "0" as getisFirstFeeset does; the REPORTLIST file keeps just this one key.
        return sp.getString("reportList", "0");
    }

    /**
     * 通用保存方法
     *
     * @param SharedName
     * @param map
     * @param context
     * @return
     */
    public static boolean writeSharedprefence(String SharedName, Map<String, ?> map,
                                              Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedName,
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // Each value is dispatched on its runtime type, and anything else, such as a Double, a
        // String set or null, fails every instanceof test and is skipped silently. For {"a": 1,
        // "b": 2.5}, 1 is boxed as an Integer and stored by putInt, while 2.5 is a Double and is
        // dropped.
        for (Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editors.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editors.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editors.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editors.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editors.putString(key, (String) value);
            }
        }
        // Returns commit's result, true when the values were written; keys already in the file but
        // missing from the map keep their old values.
        return editors.commit();
    }

    /**
     * 通用获取方法
     *
     * @param SharedName
     * @param context
     * @return
     */
    public static Map<String, ?> readSharedPreferences(String SharedName,
                                                       Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedName,
                Context.MODE_PRIVATE);
        // Returns all keys of the named file with whatever types were stored; a name that was
        // never written gives an empty map.
        return sp.getAll();
    }

    /**
     * 通用信息清空
     *
     * @param context
     * @param SharedName
     */
    public static void clearShared(Context context, String SharedName) {
        SharedPreferences sp = context.getSharedPreferences(SharedName,
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // Same as the one-argument clearShared but for any file name, so passing "USER" clears the
        // user data as well.
        editors.clear();
        editors.commit();
    }

    /**
     * 保存推送时间
     *
     * @param context
     * @param time
     */
    public static void savePushTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("PUSHTIME",
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        editors.putString("pushtime", time);
        editors.commit();

    }

    /**
     * 获取上次保存的推送时间
     *
     * @param context
     * @return
     */
    public static String getPushTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PUSHTIME",
                Context.MODE_PRIVATE);
        return sp.getString("pushtime", "");
    }

    public static void saveString(Context context, String SharedName,
                                  String result) {
        SharedPreferences sp = context.getSharedPreferences(SharedName,
                Context.MODE_PRIVATE);
        Editor editors = sp.edit();
        // The file name doubles as the key: saveString(ctx, "X", "v") stores key "X" in file "X",
        // and getString(ctx, "X") reads it back, so each name holds one string.
        editors.putString(SharedName, result);
        editors.commit();
    }

    public static String getString(Context context, String SharedName) {
        SharedPreferences sp = context.getSharedPreferences(SharedName,
                Context.MODE_PRIVATE);
        return sp.getString(SharedName, "");
    }

    public static void savePhoneInfo(Context context, PhoneInfo phoneInfo) {
        SharedPreferences sp = context.getSharedPreferences("phoneInfo",
                Context.MODE_PRIVATE);
        // 处理掉品牌型号中的空格
        String mobileType = StringUtils.replaceSpace(phoneInfo.getMobileType());
        // Both values go through replaceSpace, so a null or empty field is stored as "", and
        // spaces, tabs, CR and LF are removed; "A B\t1" is stored as "AB1".
        String mobileId = StringUtils.replaceSpace(phoneInfo.getMobileId());
        Editor editors = sp.edit();
        editors.putString("mobileType", mobileType);
        editors.putString("mobileId", mobileId);
        editors.commit();
    }

    public static PhoneInfo getPhoneInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("phoneInfo",
                Context.MODE_PRIVATE);
        // Values come back as stored, already stripped of whitespace, or as "" when savePhoneInfo
        // has not run.
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setMobileType(sp.getString("mobileType", ""));
        phoneInfo.setMobileId(sp.getString("mobileId", ""));
        return phoneInfo;
    }

}
