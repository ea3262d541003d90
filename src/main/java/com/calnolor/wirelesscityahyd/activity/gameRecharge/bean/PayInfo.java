/*
 * Carries one recharge order between screens as a Parcelable. The order includes amount, game,
 * area, server, account and recharge types, role, payment method, IP and phone. Every field is a
 * string that starts as "" and has a plain getter and setter. writeToParcel and the Parcel
 * constructor must handle the same twenty fields in the same sequence, because a Parcel keeps
 * values by position, not by name.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable {
    /**
     * The empty-string defaults mean getters return non-null values unless a setter or a parcel
     * supplied null.
     */
    private String payMoney = "";  //要支付的金额
    private String gameName = ""; //游戏名字
    private String productID = ""; //产品部id
    private String userAccount = ""; //玩家账号
    private String rechargeAmout = ""; //充值面额
    private String accountType = "";  //账号类型
    private String rechargeType = "";  //充值类型
    private String  accountTypeName = ""; //账号类型的名字
    private String rechargeTypeName = ""; //充值类型的名字
    private String gameID = ""; //游戏的id
    private String areaName = ""; //大区的名字
    private String areaID = ""; //大区的id
    private String serverName = ""; //服务器的名字
    private String serverID = ""; //服务器的id
    private String gameAccount = ""; //游戏账号
    private String roleID = "";  //角色的id
    private String roleName = ""; //角色的名字
    private String payType = ""; //支付方式
    private String rechargeIP = "";  //充值IP
    /**
     * Written last in writeToParcel and read last in the Parcel constructor.
     */
    private String phoneNum = "";
    
	/**
	 * Android rebuilds a Parcelable through a public static final field named CREATOR.
	 * createFromParcel hands the parcel to the protected constructor, and newArray allocates typed
	 * arrays for parcelled lists.
	 */
	public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {  
	    public PayInfo createFromParcel(Parcel source) {  
	        return new PayInfo(source);  
	    }  
	  
	    public PayInfo[] newArray(int size) {  
	        return new PayInfo[size];  
	    }  
	};  
	
	/**
	 * Leaves every field as "", for callers that fill the order through setters.
	 */
	public PayInfo() {
		
	}
	
	/**
	 * Reads in exactly the sequence writeToParcel writes: payMoney, serverName, areaName,
	 * gameName, productID and so on, which differs from the declaration order. If one read moves,
	 * every later field receives its neighbour's value. A new field must go at the same place in
	 * both methods. readString returns null for a null that was written, so a null field stays
	 * null after the round trip instead of becoming "".
	 */
	protected PayInfo(Parcel in) {
		payMoney = in.readString();
		serverName = in.readString();
		areaName= in.readString();
		gameName= in.readString();
		productID= in.readString();
		userAccount= in.readString();
		rechargeAmout= in.readString();
		accountType= in.readString();
		rechargeType= in.readString();
		accountTypeName= in.readString();
		rechargeTypeName= in.readString();
		gameID= in.readString();
		areaID= in.readString();
		serverID= in.readString();
		gameAccount= in.readString();
		roleID= in.readString();
		roleName= in.readString();
		payType= in.readString();
		rechargeIP= in.readString();
		phoneNum= in.readString();
	}
	
	public String getProductID() {
		return productID;
	}

	/**
	 * Setters store the value as given with no checks, null included. writeString accepts null, so
	 * the object can still be parcelled.
	 */
	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getRechargeAmout() {
		return rechargeAmout;
	}

	public void setRechargeAmout(String rechargeAmout) {
		this.rechargeAmout = rechargeAmout;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getGameAccount() {
		return gameAccount;
	}

	public void setGameAccount(String gameAccount) {
		this.gameAccount = gameAccount;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRechargeIP() {
		return rechargeIP;
	}

	public void setRechargeIP(String rechargeIP) {
		this.rechargeIP = rechargeIP;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public String getAccountTypeName() {
		return accountTypeName;
	}

	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}

	public String getRechargeTypeName() {
		return rechargeTypeName;
	}

	public void setRechargeTypeName(String rechargeTypeName) {
		this.rechargeTypeName = rechargeTypeName;
	}
	
	/**
	 * Lists the fields in its own order for logging. That order has no effect on parcelling.
	 */
	@Override
	public String toString() {
		return "PayInfo{" +
				"productID='" + productID + '\'' +
				", payMoney='" + payMoney + '\'' +
				", serverName='" + serverName + '\'' +
				", areaName='" + areaName + '\'' +
				", gameName='" + gameName + '\'' +
				", userAccount='" + userAccount + '\'' +
				", rechargeAmout='" + rechargeAmout + '\'' +
				", accountType='" + accountType + '\'' +
				", rechargeType='" + rechargeType + '\'' +
				", accountTypeName='" + accountTypeName + '\'' +
				", rechargeTypeName='" + rechargeTypeName + '\'' +
				", gameID='" + gameID + '\'' +
				", areaID='" + areaID + '\'' +
				", serverID='" + serverID + '\'' +
				", gameAccount=" + gameAccount +
				", roleID='" + roleID + '\'' +
				", roleName='" + roleName + '\'' +
				", payType='" + payType + '\'' +
				", rechargeIP='" + rechargeIP + '\'' +
				", phoneNum='" + phoneNum + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors, since only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel format that the Parcel constructor reads back. Reordering
		// lines here without changing the constructor the same way corrupts every object passed
		// between screens.
		dest.writeString(payMoney);  
		dest.writeString(serverName);	
		dest.writeString(areaName);
		dest.writeString(gameName);
		dest.writeString(productID);  
		dest.writeString(userAccount);	
		dest.writeString(rechargeAmout);
		dest.writeString(accountType);
		dest.writeString(rechargeType);
		dest.writeString(accountTypeName);  
		dest.writeString(rechargeTypeName);	
		dest.writeString(gameID);
		dest.writeString(areaID);
		dest.writeString(serverID);
		dest.writeString(gameAccount);
		dest.writeString(roleID);  
		dest.writeString(roleName);	
		dest.writeString(payType);
		dest.writeString(rechargeIP);
		dest.writeString(phoneNum);
	}

}
