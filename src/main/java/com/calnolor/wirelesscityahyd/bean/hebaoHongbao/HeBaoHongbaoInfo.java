/*
 * Carries one record with an amount, an operation time and a record type, all as strings. It takes
 * part in the pinyin-indexed list handling through BaseIndexPinyinBean.
 */
package com.calnolor.wirelesscityahyd.bean.hebaoHongbao;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexPinyinBean;

import java.io.Serializable;

public class HeBaoHongbaoInfo extends BaseIndexPinyinBean implements Serializable {

    private String amount;
    private String opTime;
    private String recordType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

	@Override
	public String toString() {
		return "HeBaoHongbaoInfo{" +
				"amount='" + amount + '\'' +
				", opTime=" + opTime +
				", recordType='" + recordType + '\'' +
				'}';
	}

	/**
	 * Indexing and matching use the operation time, not the amount or record type.
	 */
	@Override
	public String getTarget() {
		return opTime;
	}
}
