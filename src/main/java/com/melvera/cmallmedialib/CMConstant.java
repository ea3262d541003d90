package com.melvera.cmallmedialib;

/**
 * The module's addresses, request codes and the call state that the chat screen and the float
 * views share. The service addresses point at this machine: the vendor's servers can't be had.
 */
public class CMConstant {
    /** Tenant (interface service) registration, production and test. */
    public static String TYDH_URL_P = "http://localhost:8080/cmallmedia/tenant";
    public static String TYDH_URL_T = "http://localhost:8080/cmallmedia-test/tenant";
    /** Recharge page addresses, production and test. */
    public static String RECHARGE_URL_P = "http://localhost:8080/cmallmedia/recharge";
    public static String RECHARGE_URL_T = "http://localhost:8080/cmallmedia-test/recharge";
    /** Input association (suggested questions while typing). */
    public static String ZNYDLX_URL_P = "http://localhost:8080/cmallmedia/association";

    /**
     * Distinct request codes tell the voice and video call results apart.
     */
    public static final int REQUEST_CODE_VOIP_ACTIVITY = 100;
    public static final int REQUEST_CODE_VIDEO_ACTIVITY = 400;

    /**
     * Plain static fields shared by the chat screen and the float views; they live as long as the
     * process, so each call resets whatever it set.
     */
    public static boolean isActive = false;
    public static boolean isAnswer = false;
    public static boolean isAudioCall = false;
    public static boolean isVideoCall = false;
    public static boolean isFirst = true;
    public static boolean isOnphone = false;
    public static boolean isRequesting = false;
    public static boolean isTalked = false;
    public static boolean refreshThreadFlag = false;
    public static boolean timeCount = false;
    public static boolean timerStop = true;
    public static boolean microMuteFlag = false;
    public static boolean loudSpeaker = false;
    public static boolean mAudioMuted = false;
    public static int videoTime = 0;
    public static int voipTime = 0;
    public static long lastClickTime = 0;
}
