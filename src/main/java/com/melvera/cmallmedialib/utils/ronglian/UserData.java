/*
 * Holds message user data as a string-to-string map and converts it to and from the text form
 * UserData={key="value";key="value"}. build takes the shared instance and empties it. It then
 * fills the map by parsing that text through setUserData and findContent, or, for text with no
 * "=", stores the whole string under the key "json". create writes the map into the static buffer
 * mUserData and resets that buffer afterwards. getResultByKey reads one value straight from a raw
 * string via string2JSON, without touching the map. Because getInstance and build both clear the
 * single shared instance, whatever an earlier caller stored is lost on the next call.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

    /**
     * Backing map for all key/value pairs; appendUserData replaces it with a new map if it is ever
     * null.
     */
    public HashMap<String, String> mUserDataMap = new HashMap<>();

    public static String NEW_FRIEND_SENDER = "800000001";

    public static final String USER_DATA_PREFIX = "UserData={";
    public static final String USER_DATA_SUFFIX = "}";

    /**
     * Shared instance handed out by getInstance; it is created on first use and kept from then on.
     */
    public static UserData mInstance;
    /**
     * Static buffer shared by every instance while create assembles output; it is null between
     * calls, so each create starts again from USER_DATA_PREFIX.
     */
    public static StringBuffer mUserData;
    public static final String SEPARTOR = ";";

    public enum burnMode {
        BURN_ON, // 阅后即焚打开
        BURN_UNLOCK, // 阅后即焚被解锁
        BURN_OFF // 阅后即焚关闭
    }

    // 匿名模式
    public enum anonMode {
        ANON_ON,
        ANON_OFF
    }

    public enum messagType {
        None,
        FriendCardMsg,
        FriendPushMsg,//请求添加好友
        VIDEOTOVOICE, // 视频转语音
        VOICE_MEETING, // 语音会议邀请通知
        VIDEO_MEETING, // 视频会议邀请通知
        VOICE_CALL, // 语音电话通知
        VIDEO_CALL, // 视频电话通知
        GROUP_NOTICE,//群公告
        BurnMsg, // 阅后即焚消息
        BurnMsg_OPEN, // 阅后即焚消息(移动PC打开)
        ReadPacketInfoMsg, //红包信息
        ReadPacketStateMsg,//红包状态消息
        GroupVoteMsg,//群投票消息
        GroupVoteStateMsg,//群投票状态消息
        RICH_IMAGE,//富文本图片
        WBSS_SHOWMSG, // 文档共享开启
        WBSS_SENDMSG, // 文档共享推送
        WBSS_HIDE, // 文档共享关闭
        WBSS_VOICE, // 文档共享语音
    }

    // 用户数据 保留字段
    public static class UserDataKey {
        public final static String BURN_MODE = "com.yuntongxun.rongxin.burn_mode";

        public final static String MESSAGE_TYPE = "com.yuntongxun.rongxin.message_type";

        public final static String GROUP_10089 = "GroupNotice";
        // 群视频会议
        public final static String MEETING_ID = "com.yuntongxun.rongxin.meeting_id";

        // 发送文件时保存的文件名
        public final static String FILE_NAME = "com.yuntongxun.rongxin.file_name";
        public final static String APPROVE_MODE = "approve_mode";

        public final static String BITMAP_OPTIONS = "com.yuntongxun.rongxin.bitmap.ptions";
        public static final String FILENAME = "fileName";

        public static final String CONTACT_NICKNAME = "contact_nickname";
        public static final String CONTACT_PHOTOURL = "contact_photourl";
        public static final String CONTACT_MOBILE = "contact_mobile";
        public static final String CONTACT_SEX = "contact_sex";

        public static final String GROUPVOTING_TYPE = "GroupVoting_Type";
        public static final String GROUPVOTING_TITLE = "GroupVoting_Title";
        public static final String GROUPVOTING_IMAGEURL = "GroupVoting_ImageUrl";
        public static final String GROUPVOTING_URL = "GroupVoting_Url";

        public static final String READ_INFO = "readInfo";
        public static final String READ_INFO_PRE = "readInfo_PRE";
        public static final String READ_UNREAD_COUNT = "readUnreadCount";

        public static final String SMILEY_EMOJI = "SmileyEmoji";

        public static final String GroupVoting_Option1 = "GroupVoting_Option1";
        public static final String GroupVoting_Option2 = "GroupVoting_Option2";

        public static final String INVITE_TYPE = "invite_type"; // 入群类型

        public static final String RICH_TXT = "Rich_text";// 富文本

        public static final String COMPANY_ID = "company_id"; // 企业ID
        public static final String COMPANY_NAME = "company_name"; // 企业名称

    }

    /**
     * 创建UserData数字开始标识
     */
    private StringBuffer createUserData() {
        mUserData = new StringBuffer(USER_DATA_PREFIX);
        return mUserData;
    }

    /**
     * The map is emptied on every call, so a caller must read out any values it needs before
     * anyone else asks for the instance.
     */
    public static UserData getInstance() {
        if (mInstance == null) {
            mInstance = new UserData();
        }
        mInstance.clear();
        return mInstance;
    }

    /**
     * 构建UserData
     *
     * @param userData
     * @return
     */
    public static UserData build(String userData) {
        // 赋值给userData
        UserData userDataUtil = UserData.getInstance();
        userDataUtil.clear();
        // Null and empty input both leave the instance empty. A string containing "=" is parsed as
        // key/value text; anything else, such as a bare JSON body, is kept whole under "json".
        if (userData != null) {
            if (!TextUtils.isEmpty(userData)) {
                if (userData.contains("=")) {
                    // 普通
                    userDataUtil.setUserData(userData);
                } else {
                    // 组通
                    userDataUtil.appendUserData("json", userData);
                }
            }
        }
        return userDataUtil;
    }

    /**
     * 为UserData添加对应key对应的值
     *
     * @param key
     * @param value
     * @return
     */
    public UserData appendUserData(String key, String value) {
        if (mUserDataMap == null) {
            mUserDataMap = new HashMap<>();
        }
        // An existing key is overwritten with the new value.
        mUserDataMap.put(key, value);

        return this;
    }

    /**
     * 移除key对应的value
     *
     * @param key
     * @return
     */
    public UserData removeUserData(String key) {
        if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
            mUserDataMap.remove(key);
        }

        return this;
    }

    public boolean containsKey(String key) {
        return mUserDataMap != null && mUserDataMap.containsKey(key);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void clear() {
        if (mUserDataMap != null) {
            mUserDataMap.clear();
        }
    }

    /**
     * 生成UserData的生成逻辑
     *
     * @return
     */
    public String create() {
        if (mUserData == null) {
            mUserData = createUserData();
        }
        // Entries come out in HashMap iteration order, so key order in the output is not fixed.
        for (Map.Entry<String, String> e : mUserDataMap.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            // Entries with a null or empty key are skipped.
            if (!TextUtils.isEmpty(e.getKey())) {
                // The separator goes only between entries, because the buffer is longer than the
                // prefix only once an entry has been written. For example, the map {a=1, b=2}
                // gives UserData={a="1";b="2"}, or the same with b first.
                if (mUserData.length() > USER_DATA_PREFIX.length()) {
                    mUserData.append(SEPARTOR);
                }
                // filed="value";filed="value"
                mUserData.append(key).append("=").append("\"").append(value).append("\"");
            }
        }
        String userData = mUserData.append(USER_DATA_SUFFIX).toString();
        // Resetting the static buffer makes the next create start from the prefix instead of
        // appending to this result.
        mUserData = null;
        return userData;
    }

    /**
     * 设置UserData
     *
     * @param userData
     */
    public void setUserData(String userData) {
        // For UserData={a="1";b="2"} this yields a="1";b="2". Short text without the prefix, such
        // as a=1, makes the substring fail, so findContent returns it unchanged and it is parsed
        // as is.
        userData = findContent(userData, USER_DATA_PREFIX, USER_DATA_SUFFIX);
        if (userData == null) {
            return;
        }

        // Old entries are dropped first, so afterwards the map holds only what this string
        // contains.
        mUserDataMap.clear();

        String[] array = userData.split(SEPARTOR);
        for (String s : array) {
            String[] item = s.split("=");
            // Only pieces that split into exactly two parts are kept, so an entry with no "=", or
            // with "=" inside its value, is dropped. All double quotes are removed from the value,
            // giving a→1 and b→2 for the example above.
            if (item.length == 2) {
                mUserDataMap.put(item[0],
                        item[1].replace("\"", ""));
            }
        }
    }

    /**
     * 查询匹配起始并取出中间的逻辑集合
     *
     * @param userData
     * @param prefix
     * @param suffix
     * @return
     */

    public String findContent(String userData, String prefix, String suffix) {
        String results = userData;
        // begin is computed outside the try, so a null userData throws here. When the prefix is
        // missing, indexOf gives -1 and begin becomes prefix.length() - 1.
        int begin = userData.indexOf(prefix) + prefix.length();
        try {
            if (!TextUtil.isEmpty(userData)) {
                if (suffix != null) {
                    // The cut ends at the first occurrence of the suffix. If that lies before
                    // begin or is absent, substring throws, and the caught exception leaves the
                    // input returned unchanged.
                    results = userData.substring(begin, userData.indexOf(suffix));
                } else {
                    results = userData.substring(begin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public String getValueByKey(String key) {
        return mUserDataMap != null && mUserDataMap.containsKey(key) ? mUserDataMap.get(key) : null;
    }

    /**
     * 获取返回的结果
     *
     * @param command
     * @param name
     * @return
     */
    public String getResultByKey(String command, String name) {

        // containsKey(String, String) is a plain substring test on the raw text, so a name that
        // appears only inside a value passes. getString then throws for the missing key, and the
        // method returns an empty string; it never returns null.
        if (containsKey(command, name)) {
            JSONObject data = string2JSON(findContent(command, USER_DATA_PREFIX, USER_DATA_SUFFIX), SEPARTOR);
            try {
                String result = data.getString(name);
                // Values still carry their quotes from string2JSON, so they are stripped here:
                // a="1" returns 1.
                return TextUtil.isEmpty(result) ? "" : result.replace("\"", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public boolean containsKey(String userData, String user) {
        return !TextUtils.isEmpty(userData) && userData.contains(user);
    }

    public JSONObject string2JSON(String str, String split) {
        JSONObject json = new JSONObject();
        try {
            String[] strArr = str.split(split);
            for (int i = 0; i < strArr.length; i++) {
                // The key is the text before the first "=" and the value is everything after it,
                // so b=x=y stores b→x=y, whereas setUserData drops such an entry. A piece without
                // "=" makes substring throw, which ends the loop with only the earlier pieces in
                // the result.
                String[] arrKV = strArr[i].split("=");
                json.put(arrKV[0], strArr[i].substring(arrKV[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The static buffer is reset only while the map exists; appendUserData and create rebuild
        // both on demand.
        if (mUserDataMap != null) {
            mUserDataMap.clear();
            mUserData = null;
        }
    }

}
