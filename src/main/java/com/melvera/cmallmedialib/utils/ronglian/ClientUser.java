/*
 * Holds one user's login credentials and server settings and moves them between three forms: a
 * JSON string, an Android Parcel and a builder. UserBuilder collects values, and build checks that
 * the user id and name are set, fills a default app key and token, and picks password
 * authentication when a password is set. toString writes JSON and from reads the same keys back
 * into an existing instance, which is how AppMgr saves and restores the current user.
 * writeToParcel and the Parcel constructor carry an instance between components.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: ClientUser.java</p>
 */
public class ClientUser implements Parcelable {

    /**
     * Starts as "" while every other field starts null, so on an instance made from a user id
     * alone only userName and userId are non-null.
     */
    private String userName = "";
    private String userId;
    private String appKey;
    private String appToken;
    private String password;
    /**
     * Stays null unless build sees a password or from or the Parcel constructor restores it; the
     * JSON and Parcel writers both substitute NORMAL_AUTH for null.
     */
    private ECInitParams.LoginAuthType loginAuthType;
    private String clientPwd;
    private String userPhone;//客户端手机号码
    private String accountSid;//公有与私有统一使用的参数
    private String restHost;// ip:port
    private String authToken;//使用公有和私有都统一的参数
    private String lvsHost;
    private String num;

    /**
     * Always throws, so instances come only from the user-id constructor, a Parcel or the builder.
     */
    private ClientUser() {
        throw new IllegalStateException("ClientUser not empty params.");
    }

    public ClientUser(String userId) {
        this.userId = userId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the auth type as an int
     * between clientPwd and userPhone; a field added to one side must go at the same position in
     * the other, or every later value shifts.
     */
    private ClientUser(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.appKey = in.readString();
        this.appToken = in.readString();
        this.password = in.readString();
        this.clientPwd = in.readString();
        this.loginAuthType = ECInitParams.LoginAuthType.fromId(in.readInt());
        this.userPhone = in.readString();
        this.accountSid = in.readString();
        this.restHost = in.readString();
        this.authToken = in.readString();
        this.lvsHost = in.readString();
    }

    /**
     * Copies the builder fields without checks; build applies validation and defaults to the
     * result afterwards.
     */
    private ClientUser(UserBuilder builder) {
        this.userId = builder.userId;
        this.userName = builder.username;
        this.appKey = builder.appKey;
        this.appToken = builder.appToken;
        this.password = builder.pwd;
        this.clientPwd = builder.clientPwd;
        this.userPhone = builder.phone;
        this.accountSid = builder.accountSid;
        this.restHost = builder.restHost;
        this.authToken = builder.authToken;
        this.lvsHost = builder.lvsHost;
        this.num = builder.num;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getPassword() {
        return password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public String getClientPwd() {
        return clientPwd;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getAccountSid() {
        return accountSid;
    }

    public String getRestHost() {
        return restHost;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getLvsHost() {
        return lvsHost;
    }

    public String getNum() {
        return num;
    }

    /**
     * Fills this instance from JSON and returns it for chaining. Only keys that are present
     * overwrite fields, so absent keys keep their current values, and the key inviteCode feeds
     * password. If the string is not valid JSON, the exception is printed and the instance is
     * returned unchanged.
     */
    public ClientUser from(String content) {
        JSONObject object;
        try {
            object = new JSONObject(content);
            if (object.has("userId")) {
                this.userId = object.getString("userId");
            }
            if (object.has("userName")) {
                this.userName = object.getString("userName");
            }
            if (object.has("appKey")) {
                this.appKey = object.getString("appKey");
            }
            if (object.has("appToken")) {
                this.appToken = object.getString("appToken");
            }
            if (object.has("inviteCode")) {
                this.password = object.getString("inviteCode");
            }
            if (object.has("clientPwd")) {
                this.clientPwd = object.getString("clientPwd");
            }
            // A stored loginAuthType that is not a number becomes NORMAL_AUTH.
            if (object.has("loginAuthType")) {
                this.loginAuthType = ECInitParams.LoginAuthType.fromId(object.optInt("loginAuthType",
                        ECInitParams.LoginAuthType.NORMAL_AUTH.getAuthTypeValue()));
            }
            if (object.has("userPhone")) {
                this.userPhone = object.getString("userPhone");
            }
            if (object.has("accountSid")) {
                this.accountSid = object.getString("accountSid");
            }
            if (object.has("restHost")) {
                this.restHost = object.getString("restHost");
            }
            if (object.has("authToken")) {
                this.authToken = object.getString("authToken");
            }
            if (object.has("lvsHost")) {
                this.lvsHost = object.getString("lvsHost");
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return this;
    }

    /**
     * Produces the JSON that from reads back, with password stored under inviteCode; AppMgr keeps
     * this string in preferences.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        String result = "";
        try {
            object.put("userId", userId);
            object.put("userName", userName);
            object.put("appKey", appKey);
            object.put("appToken", appToken);
            object.put("inviteCode", password);
            object.put("clientPwd", clientPwd);
            // For a null auth type this puts the NORMAL_AUTH constant rather than its int value,
            // which is the case the optInt fallback in from handles.
            object.put("loginAuthType", loginAuthType != null ? loginAuthType.getAuthTypeValue() : ECInitParams.LoginAuthType.NORMAL_AUTH);
            object.put("userPhone", userPhone);
            object.put("accountSid", accountSid);
            object.put("restHost", restHost);
            object.put("authToken", authToken);
            object.put("lvsHost", lvsHost);
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // This fallback text is not JSON, so from could not read it back.
            result = "ClientUser{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", appToken='" + appToken + '\'' +
                    ", inviteCode='" + password + '\'' +
                    ", clientPwd='" + clientPwd + '\'' +
                    ", userPhone=" + userPhone + '\'' +
                    ", accountSid=" + accountSid + '\'' +
                    ", restHost=" + restHost + '\'' +
                    ", authToken=" + authToken + '\'' +
                    ", lvsHost=" + lvsHost + '\'' +
                    '}';
        }
        return result;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.appKey);
        dest.writeString(this.appToken);
        dest.writeString(this.password);
        dest.writeString(this.clientPwd);
        // A null auth type is written as NORMAL_AUTH's value, so the int slot is always filled and
        // the reader stays aligned.
        dest.writeInt(this.loginAuthType != null ? this.loginAuthType.getAuthTypeValue()
                : ECInitParams.LoginAuthType.NORMAL_AUTH.getAuthTypeValue());
        dest.writeString(this.userPhone);
        dest.writeString(this.accountSid);
        dest.writeString(this.restHost);
        dest.writeString(this.authToken);
        dest.writeString(this.lvsHost);
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild instances through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ClientUser> CREATOR = new Parcelable.Creator<ClientUser>() {
        public ClientUser createFromParcel(Parcel source) {
            return new ClientUser(source);
        }

        public ClientUser[] newArray(int size) {
            return new ClientUser[size];
        }
    };

    /**
     * Collects values for a ClientUser: the constructors take the required user id and name, and
     * each setter returns the builder for chaining.
     */
    public static class UserBuilder {

        // 必填参数
        private String userId;
        private String username;

        // 选填参数
        private String appKey;
        private String appToken;
        private String pwd;
        private String clientPwd;
        private String phone;
        private String accountSid;//公有与私有统一使用的参数
        private String restHost;// ip:port
        private String authToken;//使用公有和私有都统一的参数
        private String lvsHost;
        private String num;

        public UserBuilder(String userId, String username) {
            this.userId = userId;
            this.username = username;
        }

        /**
         * Also takes num, which only this builder path sets on a ClientUser.
         */
        public UserBuilder(String userId, String username, String num) {
            this.userId = userId;
            this.username = username;
            this.num = num;
        }

        public UserBuilder setAccountSid(String accountSid) {
            this.accountSid = accountSid;
            return this;
        }

        public UserBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public UserBuilder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public UserBuilder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public UserBuilder setClientPwd(String clientPwd) {
            this.clientPwd = clientPwd;
            return this;
        }

        public UserBuilder setLvsHost(String lvsHost) {
            this.lvsHost = lvsHost;
            return this;
        }

        public UserBuilder setNum(String num) {
            this.num = num;
            return this;
        }

        public UserBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public UserBuilder setPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public UserBuilder setRestHost(String restHost) {
            this.restHost = restHost;
            return this;
        }

        /**
         * Validation runs on the built object: a missing id or name throws
         * IllegalArgumentException, and an empty appKey or appToken falls back to the
         * SETTINGS_APPKEY or SETTINGS_TOKEN default. For example, setPwd("abc") yields
         * PASSWORD_AUTH, while no password leaves loginAuthType null.
         */
        public ClientUser build() {
            ClientUser mClientUser = new ClientUser(this);
            if (TextUtil.isEmpty(mClientUser.getUserId())) {
                throw new IllegalArgumentException("Please Set UserId");
            }
            if (TextUtil.isEmpty(mClientUser.getUserName())) {
                throw new IllegalArgumentException("Please Set UserName");
            }
            if (TextUtil.isEmpty(mClientUser.getAppKey())) {
                // getDefaultValue returns an Object, hence the toString call.
                mClientUser.appKey = ECPreferenceSettings.SETTINGS_APPKEY.getDefaultValue().toString();
            }
            if (TextUtil.isEmpty(mClientUser.getAppToken())) {
                mClientUser.appToken = ECPreferenceSettings.SETTINGS_TOKEN.getDefaultValue().toString();
            }
            if (!TextUtil.isEmpty(mClientUser.getPassword())) {
                mClientUser.loginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;
            }
            return mClientUser;
        }
    }
}
