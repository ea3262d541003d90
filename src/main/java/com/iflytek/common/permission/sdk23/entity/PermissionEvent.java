/*
 * Mutable holder that pairs a request id with the per-permission results for that request. The
 * list is stored as passed, not copied. The no-argument constructor leaves the id at 0 and the
 * list null until the setters run.
 */
package com.iflytek.common.permission.sdk23.entity;

import java.util.List;

/**
 * 权限的事件
 */
public class PermissionEvent {
    private long requestId;
    private List<PermissionEntity> grantResults;

    public PermissionEvent() {

    }

    public PermissionEvent(long requestId, List<PermissionEntity> grantResults) {
        this.requestId = requestId;
        this.grantResults = grantResults;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<PermissionEntity> getGrantResults() {
        return grantResults;
    }

    public void setGrantResults(List<PermissionEntity> grantResults) {
        this.grantResults = grantResults;
    }
}
