/*
 * Plain data holder for one fuel-card top-up record: its time, card number, card type and amount,
 * all kept as strings exactly as received.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

public class RecordBean {

    public String time;
    public String gasCardNo;
    public String gasCardType;
    public String money;

    public RecordBean(String time, String gasCardNo, String gasCardType, String money) {
        this.time = time;
        this.gasCardNo = gasCardNo;
        this.gasCardType = gasCardType;
        this.money = money;
    }

    @Override
    public String toString() {
        // Dumps all four fields, each quoted, into one line for logging.
        return "RecordBean{" +
                "time='" + time + '\'' +
                ", gasCardNo='" + gasCardNo + '\'' +
                ", gasCardType='" + gasCardType + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
