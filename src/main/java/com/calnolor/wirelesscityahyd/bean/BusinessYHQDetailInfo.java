/*
 * Holds one detail record as 25 string fields covering location, images, contact, ranking,
 * distance and price, with plain accessors and Parcelable support so it can be passed between
 * Android components. writeToParcel writes all 25 values as untagged strings. The private Parcel
 * constructor, reached only through CREATOR, reads them back in the identical sequence. No method
 * converts or checks a value, so coordinates, distance and price stay strings throughout.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessYHQDetailInfo implements Parcelable{
	/**
	 * All 25 fields are raw Strings that stay null until set. LON, LAT, DISTANCE and PRICE are not
	 * parsed here, so any numeric use must parse them and cope with null or malformed text.
	 */
	private String SHOP_CODE;//商家代码
	private String LON;//经度
	private String PIC;//图
	private String CREATE_TIME;//创建时间
	private String LIMIT_PRICE;//限制购买价格
	private String ADDRESS;//地址
	private String REMARK;//备注
	private String IMAGES;
	private String SHOP_ID;//商家ID
	private String MANUAL_RANK;//手动排名
	private String MER_ID;//商户ID
	private String SMALL_PIC;
	private String LAT;
	private String CONTACT_INFO;//联系方式
	private String MER_NAME;//商户名称
	private String DES;//具体描述
	private String TRADING_AREA;
	private String TIME_END;
	private String SHOP_NAME;//商家名称
	private String CITY;
	private String SHOP_TYPE;//商家类型
	private String TYPE;
	private String HIT_RANK;
	private String DISTANCE;//距离
	private String PRICE;//价格
	/**
	 * The accessors below only read or assign their field; none trims, parses or supplies a
	 * default, so whatever a setter receives is exactly what gets parceled and printed.
	 */
	public String getSHOP_CODE() {
		return SHOP_CODE;
	}
	public void setSHOP_CODE(String sHOP_CODE) {
		SHOP_CODE = sHOP_CODE;
	}
	public String getLON() {
		return LON;
	}
	public void setLON(String lON) {
		LON = lON;
	}
	public String getPIC() {
		return PIC;
	}
	public void setPIC(String pIC) {
		PIC = pIC;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getLIMIT_PRICE() {
		return LIMIT_PRICE;
	}
	public void setLIMIT_PRICE(String lIMIT_PRICE) {
		LIMIT_PRICE = lIMIT_PRICE;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getIMAGES() {
		return IMAGES;
	}
	public void setIMAGES(String iMAGES) {
		IMAGES = iMAGES;
	}
	public String getSHOP_ID() {
		return SHOP_ID;
	}
	public void setSHOP_ID(String sHOP_ID) {
		SHOP_ID = sHOP_ID;
	}
	public String getMANUAL_RANK() {
		return MANUAL_RANK;
	}
	public void setMANUAL_RANK(String mANUAL_RANK) {
		MANUAL_RANK = mANUAL_RANK;
	}
	public String getMER_ID() {
		return MER_ID;
	}
	public void setMER_ID(String mER_ID) {
		MER_ID = mER_ID;
	}
	public String getSMALL_PIC() {
		return SMALL_PIC;
	}
	public void setSMALL_PIC(String sMALL_PIC) {
		SMALL_PIC = sMALL_PIC;
	}
	public String getLAT() {
		return LAT;
	}
	public void setLAT(String lAT) {
		LAT = lAT;
	}
	public String getMER_NAME() {
		return MER_NAME;
	}
	public void setMER_NAME(String mER_NAME) {
		MER_NAME = mER_NAME;
	}
	public String getCONTACT_INFO() {
		return CONTACT_INFO;
	}
	public void setCONTACT_INFO(String cONTACT_INFO) {
		CONTACT_INFO = cONTACT_INFO;
	}
	public String getDES() {
		return DES;
	}
	public void setDES(String dES) {
		DES = dES;
	}
	public String getTRADING_AREA() {
		return TRADING_AREA;
	}
	public void setTRADING_AREA(String tRADING_AREA) {
		TRADING_AREA = tRADING_AREA;
	}
	public String getTIME_END() {
		return TIME_END;
	}
	public void setTIME_END(String tIME_END) {
		TIME_END = tIME_END;
	}
	public String getSHOP_NAME() {
		return SHOP_NAME;
	}
	public void setSHOP_NAME(String sHOP_NAME) {
		SHOP_NAME = sHOP_NAME;
	}
	public String getCITY() {
		return CITY;
	}
	public void setCITY(String cITY) {
		CITY = cITY;
	}
	public String getSHOP_TYPE() {
		return SHOP_TYPE;
	}
	public void setSHOP_TYPE(String sHOP_TYPE) {
		SHOP_TYPE = sHOP_TYPE;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getHIT_RANK() {
		return HIT_RANK;
	}
	public void setHIT_RANK(String hIT_RANK) {
		HIT_RANK = hIT_RANK;
	}
	public String getDISTANCE() {
		return DISTANCE;
	}
	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	/**
	 * Lists all 25 fields as NAME='value' in parcel order; string concatenation turns a null field
	 * into the text null.
	 */
	@Override
	public String toString() {
		return "BusinessYHQDetailInfo{" +
				", SHOP_CODE='" + SHOP_CODE + '\'' +
				", LON='" + LON + '\'' +
				", PIC='" + PIC + '\'' +
				", CREATE_TIME='" + CREATE_TIME + '\'' +
				", LIMIT_PRICE='" + LIMIT_PRICE + '\'' +
				", ADDRESS='" + ADDRESS + '\'' +
				", REMARK='" + REMARK + '\'' +
				", IMAGES='" + IMAGES + '\'' +
				", SHOP_ID='" + SHOP_ID + '\'' +
				", MANUAL_RANK='" + MANUAL_RANK + '\'' +
				", MER_ID='" + MER_ID + '\'' +
				", SMALL_PIC='" + SMALL_PIC + '\'' +
				", LAT='" + LAT + '\'' +
				", CONTACT_INFO='" + CONTACT_INFO + '\'' +
				", MER_NAME='" + MER_NAME + '\'' +
				", DES='" + DES + '\'' +
				", TRADING_AREA='" + TRADING_AREA + '\'' +
				", TIME_END='" + TIME_END + '\'' +
				", SHOP_NAME='" + SHOP_NAME + '\'' +
				", CITY='" + CITY + '\'' +
				", SHOP_TYPE='" + SHOP_TYPE + '\'' +
				", TYPE='" + TYPE + '\'' +
				", HIT_RANK='" + HIT_RANK + '\'' +
				", DISTANCE='" + DISTANCE + '\'' +
				", PRICE='" + PRICE + '\'' +
				'}';
	}
	/**
	 * Only strings are written, so there are no file descriptors to flag and 0 is returned.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Position is the only link between a value and its field: the 25 writes here pair one-to-one
	 * with the 25 reads in the Parcel constructor. The blank lines inside are layout only and add
	 * nothing to the stream, and flags is unused. Inserting a write anywhere but the end shifts
	 * every later field on read unless the constructor changes the same way.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(SHOP_CODE);
		dest.writeString(LON);
		dest.writeString(PIC);
		dest.writeString(CREATE_TIME);
		dest.writeString(LIMIT_PRICE);
		dest.writeString(ADDRESS);
		dest.writeString(REMARK);
		dest.writeString(IMAGES);
		
		dest.writeString(SHOP_ID);
		dest.writeString(MANUAL_RANK);
		dest.writeString(MER_ID);
		dest.writeString(SMALL_PIC);
		
		dest.writeString(LAT);
		dest.writeString(CONTACT_INFO);
		dest.writeString(MER_NAME);
		dest.writeString(DES);
		
		dest.writeString(TRADING_AREA);
		dest.writeString(TIME_END);
		dest.writeString(SHOP_NAME);
		dest.writeString(CITY);
		
		dest.writeString(SHOP_TYPE);
		dest.writeString(TYPE);
		dest.writeString(HIT_RANK);
		dest.writeString(DISTANCE);
		dest.writeString(PRICE);
		

		
	}
	/**
	 * Must stay public static final and named CREATOR, since Android reads it by that name to
	 * rebuild objects. newArray is used when arrays of this type are unparceled.
	 */
	public static final Creator<BusinessYHQDetailInfo> CREATOR = new Creator<BusinessYHQDetailInfo>() {
		@Override
		public BusinessYHQDetailInfo createFromParcel(Parcel source) {
			return new BusinessYHQDetailInfo(source);
		}
		
		@Override
		public BusinessYHQDetailInfo[] newArray(int size) {
			return new BusinessYHQDetailInfo[size];
		}
	};

	/**
	 * No-argument constructor; every field starts null and is filled through the setters.
	 */
	public BusinessYHQDetailInfo() {
	}

	
	/**
	 * Mirrors writeToParcel. For example, the 9th read fills SHOP_ID because SHOP_ID was the 9th
	 * value written. readString returns null for any field that was null when written.
	 */
	private BusinessYHQDetailInfo(Parcel in) {
		SHOP_CODE=in.readString();
		LON=in.readString();
		PIC=in.readString();
		CREATE_TIME=in.readString();
		LIMIT_PRICE=in.readString();
		ADDRESS=in.readString();
		REMARK=in.readString();
		IMAGES=in.readString();
		
		SHOP_ID =in.readString();
		MANUAL_RANK =in.readString();
		MER_ID =in.readString();
		SMALL_PIC =in.readString();
		
		LAT =in.readString();
		CONTACT_INFO =in.readString();
		MER_NAME =in.readString();
		DES =in.readString();
		
		TRADING_AREA=in.readString();
		TIME_END=in.readString();
		SHOP_NAME=in.readString();
		CITY=in.readString();
		
		SHOP_TYPE=in.readString();
		TYPE=in.readString();
		HIT_RANK=in.readString();
		DISTANCE=in.readString();
		
		PRICE=in.readString();
		
	}
}
