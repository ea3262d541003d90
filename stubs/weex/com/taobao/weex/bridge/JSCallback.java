// Stand-in for the Weex SDK (com.taobao.weex): a page's JavaScript function that native code answers.
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Answers once. */
    void invoke(Object data);

    /** Answers and stays callable. */
    void invokeAndKeepAlive(Object data);
}
