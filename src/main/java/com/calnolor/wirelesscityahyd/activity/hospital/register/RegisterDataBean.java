/*
 * Carries one registration record between screens. RegisterDataParser builds it from server JSON,
 * and SubscribeDataActivity reads it back as a Serializable Intent extra. Its public fields are
 * filled by the constructor.
 */
package com.calnolor.wirelesscityahyd.activity.hospital.register;

import java.io.Serializable;

public class RegisterDataBean implements Serializable{

    public String doctorName;
    public String hosdeptName;
    public String hospitalName;
    public String patiantCardNo;
    /**
     * An integer amount that SubscribeDataActivity divides by 100 for display.
     */
    public int numberprice;
    public String patientName;
    public String registerDate;
    /**
     * Kept as raw text and shown unchanged next to the date.
     */
    public String timeid;
    public String userId;
    public String thirdPartyOrderId;
    public String orderId;
    public String patiantTel;
    public String state;
    public String orderType;

    public RegisterDataBean(String doctorName, String hosdeptName, String hospitalName, String patiantCardNo,
                            int numberprice, String patientName, String registerDate, String timeid, String userId, String thirdPartyOrderId,
                            String orderId, String patiantTel, String state, String orderType) {
        super();
        this.doctorName = doctorName;
        this.hosdeptName = hosdeptName;
        this.hospitalName = hospitalName;
        this.patiantCardNo = patiantCardNo;
        this.numberprice = numberprice;
        this.patientName = patientName;
        this.registerDate = registerDate;
        this.timeid = timeid;
        this.userId = userId;
        this.thirdPartyOrderId = thirdPartyOrderId;
        this.orderId = orderId;
        this.patiantTel = patiantTel;
        this.state = state;
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        // Prints every field except orderId and patiantTel, and quotes numberprice the same way as
        // the string fields.
        return "RegisterDataBean{" +
                "doctorName='" + doctorName + '\'' +
                ", hosdeptName='" + hosdeptName + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", patiantCardNo='" + patiantCardNo + '\'' +
                ", numberprice='" + numberprice + '\'' +
                ", patientName='" + patientName + '\'' +
                ", registerDate='" + registerDate + '\'' +
                ", timeid='" + timeid + '\'' +
                ", userId='" + userId + '\'' +
                ", thirdPartyOrderId='" + thirdPartyOrderId + '\'' +
                ", state='" + state + '\'' +
                ", orderType='" + orderType + '\'' +
                '}';
    }
}
