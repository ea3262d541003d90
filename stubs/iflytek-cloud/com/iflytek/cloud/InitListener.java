// Stand-in for com.iflytek.cloud.InitListener of the iFlytek speech SDK: told once the recognizer
// is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
