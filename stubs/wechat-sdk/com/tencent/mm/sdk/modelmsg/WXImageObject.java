// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk): an image to share (the sdks module's
// share code looks it up by name).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
}
