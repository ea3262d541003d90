package com.calnolor.wirelesscityahyd.activity.transportation;

/**
 * One rail transport record of the user: when, how much (in yuan, as shown), the order number,
 * its type ("1" a top-up, else a ride) and the stations in and out.
 */
public class ConsumeRecord {
    public String orderTime;
    public String money;
    public String orderSn;
    public String type;
    public String inBound;
    public String outBound;

    /**
     * Kept as strings, as shown. A record is a top-up only when type is "1"; any other value is a
     * ride.
     */
    public ConsumeRecord(String orderTime, String money, String orderSn, String type, String inBound, String outBound) {
        this.orderTime = orderTime;
        this.money = money;
        this.orderSn = orderSn;
        this.type = type;
        this.inBound = inBound;
        this.outBound = outBound;
    }
}
