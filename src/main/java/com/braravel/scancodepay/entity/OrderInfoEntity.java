/*
 * Serializable plain record of eight order strings with getters and void setters. Unlike the
 * fluent entity classes, these setters cannot be chained, and unset fields stay null.
 */
package com.braravel.scancodepay.entity;

import java.io.Serializable;

public class OrderInfoEntity implements Serializable{

	private String merName ;//商户简称
	/**
	 * The amount is held as a String, so no numeric parsing or rounding happens in this class.
	 */
	private String amount ;//订单交易总金额
	private String orderId ;//订单号
	private String productInfo ; //商品信息或订单附加说明等
	private String orderDate ;//订单日期
	/**
	 * These three fields carry no inline note and, like the rest, are stored exactly as passed.
	 */
	private String sessionId;
	private String merId;
	private String phone;
	
	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getProductInfo() {
		return productInfo;
	}
	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
