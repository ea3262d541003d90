// Stand-in for the Huawei HMS agent: the connection handler, under the name that the app's call site
// gives it (a(int) takes the connection's result).
package com.huawei.android.hms.agent.common.a;

public interface a_2 {

    void a(int result);
}
