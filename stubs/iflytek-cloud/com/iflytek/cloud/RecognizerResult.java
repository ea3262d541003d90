// Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek speech SDK: one dictation result
// in the service's JSON form ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
