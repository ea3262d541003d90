// Stand-in for com.iflytek.cloud.SpeechError of the iFlytek speech SDK: a failed session's code
// and its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + mErrorCode + ")" : getMessage();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
