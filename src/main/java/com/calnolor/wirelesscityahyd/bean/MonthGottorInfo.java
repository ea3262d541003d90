/*
 * Holds one points-earning record for a chosen month as five text fields with plain accessors,
 * plus a toString for logging.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * 指定月份获得积分详情
 *
 */
public class MonthGottorInfo implements Serializable {
    private String sstype;//积分类型
    private String createtime;//积分获得时间
    private String proname;//积分来源
    /**
     * The points count is text, so it must be parsed before any arithmetic.
     */
    private String sscount;//用户获得的积分
    private String sstypename;

    public String getSstype() {
        return sstype;
    }

    public void setSstype(String sstype) {
        this.sstype = sstype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getSscount() {
        return sscount;
    }

    public void setSscount(String sscount) {
        this.sscount = sscount;
    }

    /**
     * 积分类型名称
     */
    public String getSstypename() {
        return sstypename;
    }

    public void setSstypename(String sstypename) {
        this.sstypename = sstypename;
    }

    /**
     * Builds a one-line dump that wraps each value in single quotes, so a null field prints as
     * 'null' and cannot be told apart from the text "null". For example, sstype "2" gives
     * MonthGottorInfo{sstype='2', ...}.
     */
    @Override
    public String toString() {
        return "MonthGottorInfo{" +
                "sstype='" + sstype + '\'' +
                ", createtime='" + createtime + '\'' +
                ", proname='" + proname + '\'' +
                ", sscount='" + sscount + '\'' +
                ", sstypename='" + sstypename + '\'' +
                '}';
    }
}
