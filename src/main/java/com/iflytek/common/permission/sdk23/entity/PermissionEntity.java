package com.iflytek.common.permission.sdk23.entity;

import java.io.Serializable;

/**
 * A permission and its status; sent as a list from the request screen to the waiting interceptor.
 */
public class PermissionEntity implements Serializable {
    /**
     * Kept at 1 so that a list written by the request screen reads back in the interceptor.
     * PermissionStatus has to stay Serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String action;
    /**
     * The status is null until setStatus is called.
     */
    private PermissionStatus status;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public PermissionStatus getStatus() {
        return status;
    }

    public void setStatus(PermissionStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PermissionEntity [action=" + action + ", status=" + status + "]";
    }
}
