/*
 * Maps a semantic type to its CPA operation code through a static table that is filled on the
 * first lookup. Text from the first '|' onward is cut off before the lookup. Any type not in the
 * table, null included, falls back to "LX_500004", the code also used for "messagesms" and
 * "microblogsms".
 */
package com.iflytek.log.blc.internal.cmcc;

import java.util.HashMap;

public class OperationCodeMap {

    /**
     * Null until the first getCode call builds it.
     */
    private static HashMap<String, String> codeMap = null;

    private static synchronized void initCodeMap() {
        codeMap = new HashMap<String, String>();
        codeMap.put("telephone", "LX_100001");
        codeMap.put("message", "LX_100002");
        codeMap.put("contactscreate", "LX_100003");
        codeMap.put("contactssend", "LX_100004");
        codeMap.put("schedule", "LX_100005");
        codeMap.put("music", "LX_100006");
        codeMap.put("app", "LX_100007");
        // "app" and "applaunch" share one code, as do the two sms types at the end.
        codeMap.put("applaunch", "LX_100007");
        codeMap.put("appsearch", "LX_100008");
        codeMap.put("website", "LX_100009");
        codeMap.put("restaurant", "LX_100010");
        codeMap.put("other", "LX_100011");
        codeMap.put("train", "LX_100012");
        codeMap.put("flight", "LX_100013");
        codeMap.put("hotel", "LX_100014");
        codeMap.put("stock", "LX_100015");
        codeMap.put("telephone_fee", "LX_100016");
        codeMap.put("lottery", "LX_100017");
        codeMap.put("lbs", "LX_100018");
        codeMap.put("map", "LX_100019");
        codeMap.put("news", "LX_100020");
        codeMap.put("translation", "LX_100021");
        codeMap.put("dialog", "LX_100022");
        codeMap.put("weather", "LX_100023");
        codeMap.put("data_transfer", "LX_100024");
        codeMap.put("telephone_credits", "LX_100025");
        codeMap.put("driver_point", "LX_100026");
        codeMap.put("motor_violation", "LX_100027");
        codeMap.put("v_cinema", "LX_100028");
        codeMap.put("cinemas", "LX_100029");
        codeMap.put("email", "LX_100030");
        codeMap.put("picture", "LX_100031");
        codeMap.put("novel", "LX_100032");
        codeMap.put("microblog", "LX_100033");
        codeMap.put("local_search", "LX_100035");
        codeMap.put("messagesms", "LX_500004"); // 短信
        codeMap.put("microblogsms", "LX_500004"); // 微博短信
    }

    /**
     * 根据语义类型获取CPA中关联的cp code
     */
    public static String getCode(String cpid) {
        if (codeMap == null) {
            initCodeMap();
        }
        if (cpid != null) {
            int index = cpid.indexOf('|');
            // Only a '|' after the first character splits the text, so "music|x" becomes "music"
            // and yields "LX_100006", while "|music" is looked up whole and falls back.
            if (index > 0) {
                cpid = cpid.substring(0, index);
            }
        }
        String result = codeMap.get(cpid);
        // HashMap.get(null) returns null, so a null type also gets the fallback code.
        return result == null ? "LX_500004" : result;
    }

}
