/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk;

/** The caller's name and number sent along with a call. */
public class VoIPCallUserInfo {
    private String nickName;
    private String phoneNumber;

    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getNickName() { return nickName; }
    public String getPhoneNumber() { return phoneNumber; }
}
