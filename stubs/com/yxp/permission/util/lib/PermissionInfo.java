// Stand-in for yxp permission's PermissionInfo (com.yxp.permission.util.lib): one permission in a result list.
package com.yxp.permission.util.lib;

public class PermissionInfo {
    private final String name;

    public PermissionInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
