// Stand-in for yxp permission's PermissionOriginResultCallBack: the permissions granted, denied with a rationale
// to show, and denied for good.
package com.yxp.permission.util.lib.callback;

import com.yxp.permission.util.lib.PermissionInfo;

import java.util.List;

public interface PermissionOriginResultCallBack {
    void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> rationalList, List<PermissionInfo> deniedList);
}
