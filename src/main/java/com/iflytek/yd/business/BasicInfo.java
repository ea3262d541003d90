package com.iflytek.yd.business;

/**
 * A reply that tells whether the server accepted the request, with its description.
 */
public class BasicInfo implements OperationInfo {
    /**
     * False and with no description until the setters are called.
     */
    private boolean successful;
    private String desc;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
