/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk;

public class ECInitParams {
    public enum LoginAuthType {
        NORMAL_AUTH(1), PASSWORD_AUTH(3);

        private final int value;

        LoginAuthType(int value) {
            this.value = value;
        }

        public int getAuthTypeValue() {
            return value;
        }

        /** The type of the given value; an unknown value is the normal one. */
        public static LoginAuthType fromId(int id) {
            for (LoginAuthType type : values()) {
                if (type.value == id) {
                    return type;
                }
            }
            return NORMAL_AUTH;
        }
    }

    private String userId;
    private String appKey;
    private String token;
    private String pwd;
    private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userId) { this.userId = userId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setToken(String token) { this.token = token; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setAuthType(LoginAuthType authType) { this.authType = authType; }
    public String getUserid() { return userId; }
}
