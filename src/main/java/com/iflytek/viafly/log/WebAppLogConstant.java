/*
 * Maps focus keys to fixed log codes for the web app start and for each feature. The table is
 * filled lazily on the first getCpaCode call. A lookup keeps only the part of a key before its
 * first "|" and falls back to the SMS code for anything unknown.
 */
package com.iflytek.viafly.log;

import java.util.HashMap;

/**
 * 
 * web app日志常量定义文件
 *
 */
public class WebAppLogConstant {

  /**
   * web app启动日志code
   */
  public static final String START_WEBAPP = "LX_600000";
  private static final String LX_DIALOG = "LX_100022";
  private static final String LX_SMS = "LX_500004";

  /**
   * Shared by all callers; it stays empty until getCpaCode first runs initMap.
   */
  private static HashMap<String, String> mMap = new HashMap<String, String>();

  private static synchronized void initMap() {
    mMap.put(FocusType.telephone, "LX_100001");
    mMap.put(FocusType.message, "LX_100002");
    mMap.put("contactscreate", "LX_100003");
    mMap.put("contactssend", "LX_100004");
    mMap.put(FocusType.schedule, "LX_100005");
    mMap.put(FocusType.music, "LX_100006");
    mMap.put(FocusType.app, "LX_100007");
    // Two keys may share a code: app and applaunch both give LX_100007.
    mMap.put("applaunch", "LX_100007");
    mMap.put("appsearch", "LX_100008");
    mMap.put(FocusType.website, "LX_100009");
    mMap.put(FocusType.restaurant, "LX_100010");
    mMap.put(FocusType.other, "LX_100011");
    mMap.put(FocusType.train, "LX_100012");
    mMap.put(FocusType.flight, "LX_100013");
    mMap.put(FocusType.hotel, "LX_100014");
    mMap.put(FocusType.stock, "LX_100015");
    mMap.put(FocusType.telephone_fee, "LX_100016");
    mMap.put(FocusType.lottery, "LX_100017");
    mMap.put(FocusType.lbs, "LX_100018");
    mMap.put(FocusType.map, "LX_100019");
    mMap.put(FocusType.news, "LX_100020");
    mMap.put(FocusType.translation, "LX_100021");
    mMap.put(FocusType.dialog, "LX_100022");
    mMap.put(FocusType.weather, "LX_100023");
    mMap.put(FocusType.data_transfer, "LX_100024");
    mMap.put(FocusType.telephone_credits, "LX_100025");
    mMap.put(FocusType.driver_point, "LX_100026");
    mMap.put(FocusType.motor_violation, "LX_100027");
    mMap.put(FocusType.v_cinema, "LX_100028");
    mMap.put(FocusType.cinemas, "LX_100029");
    mMap.put(FocusType.email, "LX_100030");
    mMap.put(FocusType.picture, "LX_100031");
    mMap.put(FocusType.novel, "LX_100032");
    mMap.put(FocusType.weibo, "LX_100033");
    mMap.put(FocusType.localSearch, "LX_100035");
    // These keys join two names with no separator, giving "messagesms" and "microblogsms". A value
    // like "message|sms" is cut to "message" first and gives LX_100002 instead.
    mMap.put(FocusType.message + FocusType.sms, LX_SMS);
    mMap.put(FocusType.weibo + FocusType.sms, LX_SMS);
  }

  /**
   * 获取cpa日志code
   * 
   * @param focusType
   *            关键字
   * @return 日志代码code
   */
  public static String getCpaCode(String focusType) {
    if (mMap.isEmpty()) {
      initMap();
    }
    if (focusType != null) {
      // Truncation applies only when "|" is past index 0. "video|cinemas" becomes "video", while
      // "|video" stays whole and misses the map.
      int pos = focusType.indexOf('|');
      if (pos > 0) {
        focusType = focusType.substring(0, pos);
      }
    }
    String logCode = mMap.get(focusType);
    // Null input, an unknown key, or a truncated key with no entry such as "video" all end here
    // with LX_SMS, so the method never returns null.
    if (logCode == null) {
      logCode = LX_SMS;
    }

    return logCode;
  }

}
