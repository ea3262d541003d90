/*
 * Serializable request holder that carries only a phone number.
 */
package com.torritro.f.bean;

import java.io.Serializable;

public class ICTRequestRechargeRecodeBean implements Serializable {
    /**
     * Null after the no-argument constructor, and toString then prints phoneNo='null'.
     */
    private String phoneNo;

    @Override
    public String toString() {
        // For phone 123 this gives {phoneNo='123'}.
        return "{" +
                "phoneNo=\'" + phoneNo + '\'' +
                '}';
    }

    public ICTRequestRechargeRecodeBean() {
    }

    public ICTRequestRechargeRecodeBean(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
