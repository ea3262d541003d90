/*
 * Popup activity with two share rows. A tap on either calls shareToWeChat with the scene for that
 * row: Moments for the pyq layout, a friend chat otherwise. shareToWeChat registers with the
 * WeChat SDK and checks that the client is installed. It then decodes the picture file,
 * JPEG-encodes it, adds a 150-wide thumbnail and sends the request, closing the popup only when a
 * request was sent.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bottom popup that shares the daily sentence's card, a picture file ("imgurl"), to a WeChat friend
 * or to Moments, titled with "appInfo".
 */
public class ShareDailySentence extends Activity implements View.OnClickListener {

    private String imagePath;
    private String appInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_select_dialog);
        // Stretches the dialog-styled window to full width at content height, so it appears as a
        // bottom sheet.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout) findViewById(R.id.pop_layout)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the outer layout closes the popup; returning false leaves the touch
                // event unconsumed.
                finish();
                return false;
            }
        });
        ((LinearLayout) findViewById(R.id.share_wxhy_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.share_wxpyq_layout)).setOnClickListener(this);
        imagePath = getIntent().getStringExtra("imgurl");
        appInfo = getIntent().getStringExtra("appInfo");
    }

    @Override
    public void onClick(View v) {
        // Any view other than the Moments row, in practice the friend row, shares to a chat.
        shareToWeChat(v.getId() == R.id.share_wxpyq_layout ? 1 : 0);
    }

    /** scene 0 is a friend chat, 1 Moments. */
    void shareToWeChat(int scene) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId);
        // Registers the app ID before any other call on this API instance.
        wxApi.registerApp(AppConfig.wechatAppId);
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, "没有安装微信客户端");
            return;
        }
        // A missing path or an undecodable file both end in the same toast, and the popup stays
        // open.
        Bitmap card = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (card == null) {
            ToastUtils.showToast(this, "分享图片生成失败");
            return;
        }
        WXImageObject image = new WXImageObject();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The image is sent as JPEG bytes, not as a path.
        image.imageData = out.toByteArray();
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = appInfo;
        // Thumbnail 150 pixels wide, with the height scaled to keep the shape: 600x900 gives
        // 150x225.
        msg.setThumbImage(Bitmap.createScaledBitmap(card, 150, 150 * card.getHeight() / card.getWidth(), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
        // Closes only after the request is handed to WeChat; both failure paths return earlier and
        // keep the popup.
        finish();
    }
}
