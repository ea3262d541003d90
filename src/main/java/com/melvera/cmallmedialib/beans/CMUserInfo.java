/*
 * Wraps a service reply: a return code, a return message and the CMUserBean carrying the agent
 * settings, each stored and returned as is. CMEventUtil.setEvent reads the bean from here and uses
 * an empty app key when the bean is null.
 */
package com.melvera.cmallmedialib.beans;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class CMUserInfo implements Serializable{

	private String returnCode;
	private CMUserBean bean;
	private String returnMessage;

	public CMUserBean getBean() {
		return this.bean;
	}

	public String getReturnCode() {
		return this.returnCode;
	}

	public String getReturnMessage() {
		return this.returnMessage;
	}

	public void setBean(final CMUserBean bean) {
		this.bean = bean;
	}

	public void setReturnCode(final String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMessage(final String returnMessage) {
		this.returnMessage = returnMessage;
	}

	@Override
	public String toString() {
		// Embeds the bean's own toString, or the text null when no bean is set.
		return "CMUserInfo{" +
				"returnCode=" + returnCode +
				", returnMessage='" + returnMessage + '\'' +
				", bean=" + bean +
				'}';
	}
}
