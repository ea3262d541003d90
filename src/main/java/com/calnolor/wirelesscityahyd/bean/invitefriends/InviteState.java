/*
 * Describes an invitation entry with a flag, a number, a name and a pinyin form of the name, and
 * is Serializable. It inherits pyCity and the index contract from BaseIndexPinyinBean.
 */
package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

public class InviteState   extends BaseIndexPinyinBean implements Serializable {

	private String flag;
	private String invateNo;
	private String invateName;
	private String namePinYin;

	public String getNamePinYin() {
		return namePinYin;
	}

	public void setNamePinYin(String namePinYin) {
		this.namePinYin = namePinYin;
	}

    public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getInvateNo() {
		return invateNo;
	}

	public void setInvateNo(String invateNo) {
		this.invateNo = invateNo;
	}

	public String getInvateName() {
		return invateName;
	}

	public void setInvateName(String invateName) {
		this.invateName = invateName;
	}

	@Override
	public String toString() {
		return "InviteState{" +
				"flag='" + flag + '\'' +
				", invateNo='" + invateNo + '\'' +
				", invateName='" + invateName + '\'' +
				'}';
	}

	/**
	 * Indexing and matching use invateName; namePinYin is stored separately and is not what
	 * getTarget returns.
	 */
	@Override
	public String getTarget() {
		return invateName;
	}
}
