/*
 * Holds one bill record as fields with getters and setters, and hands its creation time to
 * BaseIndexPinyinBean as the target string. The amount is a double, while the ids, time, type and
 * state are strings.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexPinyinBean;

/**
 * One record of the user's bill list.
 */
public class BillInfo extends BaseIndexPinyinBean implements Serializable {
    private String order_id;
    private String businessnum;
    private String create_time;
    private String type;
    private String state;
    /**
     * A double, so sums of amounts can carry binary rounding, and it reads 0.0 until it is set.
     */
    private double money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBusinessnum() {
        return businessnum;
    }

    public void setBusinessnum(String businessnum) {
        this.businessnum = businessnum;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Returns create_time as it is, or null if it was never set, so the target is the time string
     * rather than any name.
     */
    @Override
    public String getTarget() {
        return create_time;
    }
}
