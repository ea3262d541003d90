/*
 * Carries the integer code a camera setting operation returns, which can be read and replaced
 * after construction.
 */
package com.arcsoft.closeli.esd;

/**
 * 摄像机设置结果类.
 */
public class CameraSettingResult {
    private int code;

    public CameraSettingResult(int code) {
        this.code = code;
    }
    
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
