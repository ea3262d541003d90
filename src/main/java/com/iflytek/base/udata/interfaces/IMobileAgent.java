package com.iflytek.base.udata.interfaces;

/**
 * The agent of the operator's usage statistics (CPA): it records operations and names each record.
 */
public interface IMobileAgent {

    /** Records one operation and returns the id of its record. */
    String listenOperation(String cpaCode, long time);

    /**
     * Each record carries the values set at the time it is made.
     */
    void setPackageName(String packageName);

    void setVersionInfo(String versionName, int versionCode);

    void setBlcUid(String uid);
}
