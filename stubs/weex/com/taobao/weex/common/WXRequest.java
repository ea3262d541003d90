// Stand-in for the Weex SDK (com.taobao.weex): an HTTP request of a page.
package com.taobao.weex.common;

public class WXRequest {

    public String url;
    public String body;
}
