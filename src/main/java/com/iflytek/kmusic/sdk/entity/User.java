/*
 * Holds a user's basic profile read from JSON, with the display name taken from the nickname key,
 * plus the login token and the flower, fan and follow counts.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息，内为用户对象的基本信息
 */
@Keep
public final class User {
                /** 用户ID */
    public int         uid;
                /** 用户名 */
    @SerializedName("nickname")
    public String      userName;
                /** 登录态token */
    public String      token;
                /** 头像地址*/
    public String      poster;
                /** 用户性别*/
    public Gender      gender = Gender.UNKNOWN;
                /** 用户拓展信息：用户签名 */
    public String      signature;
                /** 用户拓展信息：花朵数 */
    public int         flower;
                /** 用户拓展信息：粉丝数 */
    public int         fansNum;
                /** 用户拓展信息：关注的人数 */
    public int         followNum;

    /**
     * Builds a user with only uid and token set; gender stays UNKNOWN and the other fields stay
     * null or zero.
     */
    public static User of(int uid, String token) {
        User user = new User();
        user.uid = uid;
        user.token = token;
        return user;
    }

    /** 用户与用户直接的关系*/
    @Keep
    public enum Relation {
        /**
         * Each constant maps to the lowercase wire string beside it, and an unknown string gives
         * null.
         */
        @SerializedName("left")      LEFT,  //   粉丝（本人关注了TO）
        @SerializedName("right")     RIGHT, //   关注（TO关注了本人）
        @SerializedName("none")      NONE,  //   陌生
        @SerializedName("both")      BOTH   //   相互关注（既是粉丝也是关注）
    }

    /** 用户性别*/
    @Keep
    public enum Gender {
        /**
         * The gender field defaults to UNKNOWN before Gson reads, so a missing key keeps UNKNOWN.
         */
        @SerializedName("male")      MALE,
        @SerializedName("female")    FEMALE,
        @SerializedName("unknown")   UNKNOWN
    }
}
