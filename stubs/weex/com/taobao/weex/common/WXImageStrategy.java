// Stand-in for the Weex SDK (com.taobao.weex): how a page's image is loaded.
package com.taobao.weex.common;

public class WXImageStrategy {
}
