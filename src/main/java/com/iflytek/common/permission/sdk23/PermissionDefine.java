/*
 * Holds permission name constants and maps Android permission strings to short quoted display
 * labels, with related permissions sharing one label. The getPermissionTip overloads look up a
 * single name, an entity's action, or a whole list whose labels are joined by spaces. The toast
 * and tip text built elsewhere wrap that joined result.
 */
package com.iflytek.common.permission.sdk23;

import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.viafly.util.array.ArrayUtils;
import com.iflytek.viafly.util.string.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 描述: [权限的定义]
 *
 */
public class PermissionDefine {

    // 允许读写设备存储
    public static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    // 拍照
    public static final String CAMERA = "android.permission.CAMERA";

    // 读取联系人
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";

    // 定位
    public static final String LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    // 录音
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    // 获取当前通话状态
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    // 发送短信
    public static final String SEND_SMS = "android.permission.SEND_SMS";

    /**
     * Each label carries literal double quotes, so every category appears quoted when several
     * labels are joined.
     */
    public static final String STORAGE_TIP = "\"存储空间\"";
    public static final String CONTACTS_TIP = "\"通讯录\"";
    public static final String LOCATION_TIP = "\"位置信息\"";
    public static final String CAMERA_TIP = "\"相机\"";
    public static final String RECORD_AUDIO_TIP = "\"麦克风\"";
    public static final String SMS_TIP = "\"短信\"";
    public static final String SENSORS_TIP = "\"传感器\"";
    public static final String PHONE_STATE_TIP = "\"电话\"";

    /**
     * 权限说明映射表
     */
    private static HashMap<String, String> permissionTipMap = new HashMap<>();

    static {
        /** 相机 **/
        permissionTipMap.put("android.permission.CAMERA", CAMERA_TIP);
        /** 通讯录 **/
        permissionTipMap.put("android.permission.READ_CONTACTS", CONTACTS_TIP);
        // These contacts-related permissions share CONTACTS_TIP with READ_CONTACTS, so any of them
        // shows the same label.
        permissionTipMap.put("android.permission.WRITE_CONTACTS", CONTACTS_TIP);
        permissionTipMap.put("android.permission.GET_ACCOUNTS", CONTACTS_TIP);
        /** 位置信息 **/
        permissionTipMap.put("android.permission.ACCESS_FINE_LOCATION", LOCATION_TIP);
        permissionTipMap.put("android.permission.ACCESS_COARSE_LOCATION", LOCATION_TIP);
        /** 麦克风 **/
        permissionTipMap.put("android.permission.RECORD_AUDIO", RECORD_AUDIO_TIP);
        /** 电话 **/
        permissionTipMap.put("android.permission.READ_PHONE_STATE", PHONE_STATE_TIP);
        // Call-related permissions share PHONE_STATE_TIP with READ_PHONE_STATE.
        permissionTipMap.put("android.permission.CALL_PHONE", PHONE_STATE_TIP);
        permissionTipMap.put("com.android.voicemail.permission.ADD_VOICEMAIL", PHONE_STATE_TIP);
        permissionTipMap.put("android.permission.USE_SIP", PHONE_STATE_TIP);
        permissionTipMap.put("android.permission.PROCESS_OUTGOING_CALLS", PHONE_STATE_TIP);
        /** 短信 **/
        permissionTipMap.put("android.permission.SEND_SMS", SMS_TIP);
        // These messaging permissions share SMS_TIP with SEND_SMS.
        permissionTipMap.put("android.permission.RECEIVE_SMS", SMS_TIP);
        permissionTipMap.put("android.permission.RECEIVE_WAP_PUSH", SMS_TIP);
        permissionTipMap.put("android.permission.RECEIVE_MMS", SMS_TIP);
        /** 存储 **/
        permissionTipMap.put("android.permission.WRITE_EXTERNAL_STORAGE", STORAGE_TIP);
    }

    /**
     * 通过Permission获取描述文字
     *
     * @param permission
     * @return 描述文字
     */
    public static String getPermissionTip(String permission) {
        // A permission that is not in the map, including null, yields null rather than an empty
        // string.
        return permissionTipMap.get(permission);
    }

    /**
     * 通过PermissionEntity获取描述文字
     *
     * @param entity
     * @return 描述文字
     */
    public static String getPermissionTip(PermissionEntity entity) {
        // A null entity gives an empty string, but an entity whose action is not mapped gives
        // null.
        return entity == null ? "" : permissionTipMap.get(entity.getAction());
    }

    /**
     * 通过Permission列表获取描述文字
     *
     * @param entityList
     * @return 描述文字
     */
    public static String getPermissionTip(List<PermissionEntity> entityList) {
        // A null or empty list gives an empty string, so callers get no label text.
        if (ArrayUtils.isEmpty(entityList)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (PermissionEntity entity : entityList) {
            // Each label is followed by one space. StringBuffer.append(null) writes the text
            // "null", so an unmapped action shows up as that word. Labels are not deduplicated:
            // READ_CONTACTS plus WRITE_CONTACTS yields the contacts label twice. CAMERA plus
            // RECORD_AUDIO yields the camera label, a space, the microphone label and a trailing
            // space before trimming.
            sb.append(getPermissionTip(entity)).append(" ");
        }
        String tips = sb.toString();
        tips = StringUtil.trimToEmpty(tips);
        return tips;
    }
}
