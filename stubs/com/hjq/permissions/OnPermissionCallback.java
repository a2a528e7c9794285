package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions: the answer to a permission request.
 */
public interface OnPermissionCallback {
    /**
     * @param permissions the requested permissions that are granted
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);
}
