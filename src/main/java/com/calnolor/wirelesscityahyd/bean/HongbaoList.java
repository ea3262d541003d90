/*
 * Wraps a list of HongbaoLiuliangBean entries and two summary strings in a Serializable holder.
 * Serializing an instance whose list has elements also requires HongbaoLiuliangBean to be
 * serializable.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HongbaoList  implements Serializable{

    private  ArrayList<HongbaoLiuliangBean> list;
    private String sumShare;
    private String sumMoneyShare;


    public ArrayList<HongbaoLiuliangBean> getList() {
        return list;
    }

    public void setList(ArrayList<HongbaoLiuliangBean> list) {
        this.list = list;
    }

    public String getSumShare() {
        return sumShare;
    }

    public void setSumShare(String sumShare) {
        this.sumShare = sumShare;
    }

    public String getSumMoneyShare() {
        return sumMoneyShare;
    }

    public void setSumMoneyShare(String sumMoneyShare) {
        this.sumMoneyShare = sumMoneyShare;
    }
}
