/*
 * Receives the results of a permission request as a list of PermissionEntity objects, one per
 * permission.
 */
package com.iflytek.common.permission.sdk23.base;

import com.iflytek.common.permission.sdk23.entity.PermissionEntity;

import java.util.List;

/**
 * 权限结果回调的监听
 */
public interface PermissionListener {
    public void onRequestPermissionsResult(List<PermissionEntity> entities);
}
