// XXPermissions（com.hjq.permissions.OnPermission）的替代：权限申请结果回调。
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
