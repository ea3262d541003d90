// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served by any registry): a message's text.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String title;
    public String text;
}
