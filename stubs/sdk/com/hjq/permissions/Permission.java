// XXPermissions（com.hjq.permissions.Permission）的替代：应用用到的危险权限名及权限组。
package com.hjq.permissions;

/**
 * Only two single permissions and two groups; XXPermissions defines many more.
 */
public final class Permission {

    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String CAMERA = "android.permission.CAMERA";

    public static final class Group {

        /** 定位 */
        public static final String[] LOCATION = {
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"};

        /** 存储 */
        public static final String[] STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
