package com.arcsoft.closeli.upns;

/**
 * Wraps a status code; 0 means success and any other value is a failure code.
 */
public class RegisterNotificationServiceResult {

    private int code = 0;

    public RegisterNotificationServiceResult(final int code) {
        super();
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

}
