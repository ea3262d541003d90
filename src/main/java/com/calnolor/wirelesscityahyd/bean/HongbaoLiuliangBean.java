/*
 * Holds one data-traffic red packet record as plain fields, mostly text, plus an ischecked flag
 * that no other field feeds. Every member is a direct get/set pair with no checks, so values come
 * back exactly as a caller or parser set them. Because the class implements Serializable, the
 * whole record can travel through Java serialization.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * 数据流量红包数据
 */
public class HongbaoLiuliangBean implements Serializable {
	private String userName;		//用户名
	private String awardId;	//活动ID
	private String awardName;	//活动名称
	/**
	 * The amount is kept as a String, so any arithmetic needs parsing by the caller, and null or
	 * non-numeric text passes through unchanged.
	 */
	private String flowAmt;		//红包金额
	private String abateTime;	//红包过期时间
	private String drawId;
	private String flag;	//是否领取
	private String createTime;	//红包领取时间
	private String nikeName; //用户昵称
	private String moblie;	//用户手机号码
	/**
	 * The three int counters default to 0 when never set, while the String fields default to null.
	 */
	private int snagNum; //抢红包次数
	private int flowNum; //领取红包个数
	private String shareTime; //红包分享时间
	private int isShare; //红包是否分享
	private String sstype;
	private String fpCode;	
	private String srcAct;	
	
	/**
	 * This is selection state, not record data. It is not transient, so it is written along with
	 * the record when the object is serialized, and it starts as false.
	 */
	private boolean ischecked;
	
	

	
	/**
	 * Returns the value last passed to setIschecked, or false if that setter was never called.
	 */
	public boolean ischecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public String getAbateTime() {
		return abateTime;
	}

	public void setAbateTime(String abateTime) {
		this.abateTime = abateTime;
	}

	
	public String getAwardId() {
		return awardId;
	}

	public void setAwardId(String awardId) {
		this.awardId = awardId;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getDrawId() {
		return drawId;
	}

	public void setDrawId(String drawId) {
		this.drawId = drawId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlowAmt() {
		return flowAmt;
	}

	public void setFlowAmt(String flowAmt) {
		this.flowAmt = flowAmt;
	}
	
	public int getFlowNum() {
		return flowNum;
	}

	public void setFlowNum(int flowNum) {
		this.flowNum = flowNum;
	}
	
	public String getFpCode() {
		return fpCode;
	}

	public void setFpCode(String fpCode) {
		this.fpCode = fpCode;
	}
	
	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	
	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	
	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}
		
	public int getSnagNum() {
		return snagNum;
	}

	public void setSnagNum(int snagNum) {
		this.snagNum = snagNum;
	}

	public String getSrcAct() {
		return srcAct;
	}

	public void setSrcAct(String srcAct) {
		this.srcAct = srcAct;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSstype() {
		return sstype;
	}
	public void setSstype(String sstype) {
		this.sstype = sstype;
	}

	
}
