/*
 * Shares a web link or an image to an external app through its share SDK, which is reached only by
 * reflection so this code loads whether or not that SDK is on the class path. Both methods probe
 * for a factory class to choose one of two package-name sets, create and register an API object
 * with the app id from manifest metadata, and check that the app is installed. They then build a
 * media message, wrap it in a send request and dispatch it. shareWebpage fetches its thumbnail on
 * a worker thread and does the SDK work on the UI thread, while shareImage does everything on the
 * caller's thread; failures are caught and printed, not thrown.
 */
package com.selririx.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.selririx.sdk.util.BitmapUtil;
import com.selririx.sdk.util.MetaDataUtil;
import com.selririx.sdk.util.RESUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Weixin {
	public Weixin() {

	}

	/**
	 * Returns at once; the outcome is seen only as a toast or in the external app. A flag of 0
	 * selects the session scene and any other value selects the timeline scene.
	 */
	public static void shareWebpage(final Activity activity, final int flag,
			final String title, final String url, final String description,
			final String thumbUrl) {

		new Thread() {
			public void run() {
				// The thumbnail is loaded from a URL, so it is fetched here off the UI thread; a
				// null result only means the message gets no thumbnail.
				final Bitmap thumb = BitmapUtil.bitmapFromUrl(thumbUrl);
				final String appId = MetaDataUtil.get(activity, "WEIXIN_APPID");
				// The SDK calls and the Toast are posted back to the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							String wxapiFactoryStr = "com.tencent.mm.opensdk.openapi.WXAPIFactory";
							String iwxapiStr = "com.tencent.mm.opensdk.openapi.IWXAPI";
							String wxwebpageObjectStr = "com.tencent.mm.opensdk.modelmsg.WXWebpageObject";
							String wxmediaMessageStr = "com.tencent.mm.opensdk.modelmsg.WXMediaMessage";
							String sendMessageToWXReqStr="com.tencent.mm.opensdk.modelmsg.SendMessageToWX$Req";
							String baseReqStr="com.tencent.mm.opensdk.modelbase.BaseReq";
							// Only the factory class is probed; if it is missing, every name
							// switches together to the older package, so the two sets must stay
							// matched.
							try {
								Class.forName(wxapiFactoryStr);
							} catch (ClassNotFoundException e) {
								wxapiFactoryStr = "com.tencent.mm.sdk.openapi.WXAPIFactory";
								iwxapiStr = "com.tencent.mm.sdk.openapi.IWXAPI";
								wxwebpageObjectStr = "com.tencent.mm.sdk.modelmsg.WXWebpageObject";
								wxmediaMessageStr = "com.tencent.mm.sdk.modelmsg.WXMediaMessage";
								sendMessageToWXReqStr="com.tencent.mm.sdk.modelmsg.SendMessageToWX$Req";
								baseReqStr="com.tencent.mm.sdk.modelbase.BaseReq";
							}
							Class wxapiFactory = Class.forName(wxapiFactoryStr);
							Method createWXAPI = wxapiFactory.getMethod(
									"createWXAPI", new Class[] { Context.class,
											String.class });
							Object iwxapi = createWXAPI
									.invoke(null, activity, appId);
							Method registerApp = Class
									.forName(iwxapiStr).getDeclaredMethod(
											"registerApp",
											new Class[] { String.class });
							// Registration comes before the install check and the send, so the
							// request goes out under this app id.
							registerApp.invoke(iwxapi, appId);

							// getDeclaredMethod finds this on the interface because it is declared
							// there; the boxed Boolean result is unboxed by the cast.
							boolean wxInstalled = (Boolean) Class
									.forName(iwxapiStr)
									.getDeclaredMethod("isWXAppInstalled")
									.invoke(iwxapi);
							// When the app is missing, the message string is looked up by resource
							// name at runtime and nothing is sent.
							if (!wxInstalled) {
								int stringId = RESUtil.getStringId(activity,
										"duowan_share_wx_uninstalled");
								Toast.makeText(activity,
										activity.getString(stringId),
										Toast.LENGTH_SHORT).show();
							} else {
								Class WXWebpageObject = Class.forName(wxwebpageObjectStr);
								Object wxWebpageObject = WXWebpageObject
										.newInstance();
								Field webpageUrl = WXWebpageObject
										.getField("webpageUrl");
								webpageUrl.set(wxWebpageObject, url);

								Class WXMediaMessage = Class.forName(wxmediaMessageStr);

								Object wxMediaMessage = WXMediaMessage
										.newInstance();
								Field mediaObject = WXMediaMessage.getField("mediaObject");
								mediaObject.set(wxMediaMessage, wxWebpageObject);
								Field titleField = WXMediaMessage.getField("title");
								titleField.set(wxMediaMessage, title);
								Field descriptionField = WXMediaMessage.getField("description");
								descriptionField.set(wxMediaMessage, description);
								// setThumbImage is called only with a real bitmap, so the
								// thumbnail stays unset otherwise.
								if (thumb != null)
								{
									Method setTh = WXMediaMessage.getMethod("setThumbImage",new Class[]{Bitmap.class});
									setTh.invoke(wxMediaMessage, thumb);
								}
								Class SendMessageToWXReq = Class.forName(sendMessageToWXReqStr);

								Object req = SendMessageToWXReq.newInstance();
								Field transaction = SendMessageToWXReq.getField("transaction");
								// The transaction is the current time in milliseconds as a decimal
								// string, so two shares in the same millisecond get the same
								// value.
								transaction.set(req, String.valueOf(System.currentTimeMillis()));
								Field message = SendMessageToWXReq.getField("message");
								message.set(req, wxMediaMessage);

								Field scene = SendMessageToWXReq.getField("scene");
								Field wxSceneSession = SendMessageToWXReq.getField("WXSceneSession");
								Field wxSceneTimeline = SendMessageToWXReq.getField("WXSceneTimeline");
								// The scene constants are static fields, so the object passed to
								// getInt is ignored; flag 0 gives the session value, while 1 or -1
								// give the timeline value.
								scene.set(req, flag == 0 ? wxSceneSession.getInt(SendMessageToWXReq) : wxSceneTimeline.getInt(SendMessageToWXReq));

								// The lookup needs the exact declared parameter type, which is the
								// base request class and not the Req subclass.
								Method sendReq = Class.forName(iwxapiStr).getDeclaredMethod("sendReq",new Class[] { Class.forName(baseReqStr) });
								sendReq.invoke(iwxapi, req);
							}
						} catch (Exception e) {
							// Missing classes, missing fields and invocation errors all end here
							// and are only printed; the caller is not told.
							System.out.println(">>>>>>>"+e.toString());
						}
					}
				});

			};
		}.start();
	}

	/**
	 * Runs on the caller's thread with no thread switch, so the Toast path needs a thread with a
	 * Looper, normally the UI thread. A null img_base64 throws NullPointerException before the try
	 * block and reaches the caller.
	 */
	public static void shareImage(Activity activity, int flag, String img_base64) {
		// Only these two data-URL prefixes are stripped; for example "data:image/png;base64,AAAA"
		// becomes "AAAA", while any other prefix is passed unchanged to the decoder.
		img_base64 = img_base64.replace("data:image/png;base64,", "").replace("data:image/jpg;base64,", "");
		final String appId = MetaDataUtil.get(activity, "WEIXIN_APPID");
		final byte[] imgByte = BitmapUtil.base64ToBitmapBytes(img_base64);
		try {
			String wxapiFactoryStr = "com.tencent.mm.opensdk.openapi.WXAPIFactory";
			String iwxapiStr = "com.tencent.mm.opensdk.openapi.IWXAPI";
			String wxImageObjectStr = "com.tencent.mm.opensdk.modelmsg.WXImageObject";
			String wxmediaMessageStr = "com.tencent.mm.opensdk.modelmsg.WXMediaMessage";
			String sendMessageToWXReqStr="com.tencent.mm.opensdk.modelmsg.SendMessageToWX$Req";
			String baseReqStr="com.tencent.mm.opensdk.modelbase.BaseReq";
			try {
				Class.forName(wxapiFactoryStr);
			} catch (ClassNotFoundException e) {
				wxapiFactoryStr = "com.tencent.mm.sdk.openapi.WXAPIFactory";
				iwxapiStr = "com.tencent.mm.sdk.openapi.IWXAPI";
				wxImageObjectStr = "com.tencent.mm.sdk.modelmsg.WXImageObject";
				wxmediaMessageStr = "com.tencent.mm.sdk.modelmsg.WXMediaMessage";
				sendMessageToWXReqStr="com.tencent.mm.sdk.modelmsg.SendMessageToWX$Req";
				baseReqStr="com.tencent.mm.sdk.modelbase.BaseReq";
			}

			Class wxapiFactory = Class.forName(wxapiFactoryStr);
			Method createWXAPI = wxapiFactory.getMethod("createWXAPI",new Class[] { Context.class, String.class });
			Object iwxapi = createWXAPI.invoke(null, activity, appId);
			Method registerApp = Class.forName(iwxapiStr).getDeclaredMethod("registerApp",new Class[] { String.class });
			registerApp.invoke(iwxapi, appId);

			boolean wxInstalled = (Boolean) Class.forName(iwxapiStr).getDeclaredMethod("isWXAppInstalled").invoke(iwxapi);
			if (!wxInstalled) {
				int stringId = RESUtil.getStringId(activity,"duowan_share_wx_uninstalled");
				Toast.makeText(activity, activity.getString(stringId),Toast.LENGTH_SHORT).show();
			} else {

				Class WXImageObject = Class.forName(wxImageObjectStr);
				Object wxImageObject = WXImageObject.newInstance();
				Field imageData = WXImageObject.getField("imageData");
				// The decoded bytes go straight into imageData; no thumbnail, title or description
				// is set for image shares.
				imageData.set(wxImageObject, imgByte);

				Class WXMediaMessage = Class.forName(wxmediaMessageStr);

				Object wxMediaMessage = WXMediaMessage.newInstance();
				Field mediaObject = WXMediaMessage.getField("mediaObject");
				mediaObject.set(wxMediaMessage, wxImageObject);

				Class SendMessageToWXReq = Class.forName(sendMessageToWXReqStr);

				Object req = SendMessageToWXReq.newInstance();

				Field transaction = SendMessageToWXReq.getField("transaction");
				transaction.set(req, String.valueOf(System.currentTimeMillis()));

				Field message = SendMessageToWXReq.getField("message");
				message.set(req, wxMediaMessage);

				Field scene = SendMessageToWXReq.getField("scene");
				Field wxSceneSession = SendMessageToWXReq.getField("WXSceneSession");
				Field wxSceneTimeline = SendMessageToWXReq.getField("WXSceneTimeline");
				// The scene is chosen the same way as in shareWebpage: flag 0 selects the session
				// scene, any other value the timeline scene.
				scene.set(req, flag == 0 ? wxSceneSession.getInt(SendMessageToWXReq) : wxSceneTimeline.getInt(SendMessageToWXReq));

				Method sendReq = Class.forName(iwxapiStr).getDeclaredMethod("sendReq",new Class[] { Class.forName(baseReqStr) });
				sendReq.invoke(iwxapi, req);
			}
		} catch (Exception e) {
			// Printed with print, not println, so no newline follows the message.
			System.out.print("++++"+e.toString());
		}
	}


	public static void main(String[] args) {
	}
}
