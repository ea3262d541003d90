// Stand-in for the Weex SDK (com.taobao.weex): the quality a page asks of an image.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL
}
