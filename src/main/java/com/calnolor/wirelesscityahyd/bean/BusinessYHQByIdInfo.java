/*
 * Holds one voucher record as 21 string fields, with plain getters and setters that do no parsing
 * or checks, and makes it Parcelable so it can be passed between Android components. writeToParcel
 * writes the fields one after another as strings. The private Parcel constructor, reached only
 * through CREATOR.createFromParcel, reads them back in that same sequence. A Parcel stores no
 * field names, so the two lists must stay in step. toString dumps every field for logging.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessYHQByIdInfo implements Parcelable {
	/**
	 * Every field is kept as a raw String, even prices, counts and times. Nothing here converts or
	 * validates them, so callers must parse them and handle null, which is each field's value
	 * until a setter runs.
	 */
	private String TIME_START;//开始时间
	private String GOODS_TYPE;//电子券类型
	private String PRICE;//价格
	private String CREATE_TIME;//创建时间
	private String LIMIT_PRICE;//限制购买价格
	private String VOUCHER_ID;//Id
	private String SHOP_ID;//商家ID
	private String STATUS;//状态
	private String USE_DES;//使用说明
	private String MER_ID;//商户Id
	private String USER_LIMIT_NUM;//用户限制数量
	private String CREATEOR;//创建者
	
	private String MER_NAME;//商家名字
	private String USEABLE;//是否可以使用
	private String SPECIAL_ID;
	private String ACTION_NAME;//活动名称
	private String TIME_END;
	private String REST_NUM;
	private String SPECIAL_NUM;//特殊数量
	private String TYPE;
	private String IMAGE;
	
	

	public String getTIME_START() {
		return TIME_START;
	}

	public void setTIME_START(String tIME_START) {
		TIME_START = tIME_START;
	}

	public String getGOODS_TYPE() {
		return GOODS_TYPE;
	}

	public void setGOODS_TYPE(String gOODS_TYPE) {
		GOODS_TYPE = gOODS_TYPE;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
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

	public String getVOUCHER_ID() {
		return VOUCHER_ID;
	}

	public void setVOUCHER_ID(String vOUCHER_ID) {
		VOUCHER_ID = vOUCHER_ID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getSHOP_ID() {
		return SHOP_ID;
	}

	public void setSHOP_ID(String sHOP_ID) {
		SHOP_ID = sHOP_ID;
	}

	public String getUSE_DES() {
		return USE_DES;
	}

	public void setUSE_DES(String uSE_DES) {
		USE_DES = uSE_DES;
	}

	public String getMER_ID() {
		return MER_ID;
	}

	public void setMER_ID(String mER_ID) {
		MER_ID = mER_ID;
	}

	public String getUSER_LIMIT_NUM() {
		return USER_LIMIT_NUM;
	}

	public void setUSER_LIMIT_NUM(String uSER_LIMIT_NUM) {
		USER_LIMIT_NUM = uSER_LIMIT_NUM;
	}

	public String getCREATEOR() {
		return CREATEOR;
	}

	public void setCREATEOR(String cREATEOR) {
		CREATEOR = cREATEOR;
	}

	public String getMER_NAME() {
		return MER_NAME;
	}

	public void setMER_NAME(String mER_NAME) {
		MER_NAME = mER_NAME;
	}

	public String getUSEABLE() {
		return USEABLE;
	}

	public void setUSEABLE(String uSEABLE) {
		USEABLE = uSEABLE;
	}

	public String getSPECIAL_ID() {
		return SPECIAL_ID;
	}

	public void setSPECIAL_ID(String sPECIAL_ID) {
		SPECIAL_ID = sPECIAL_ID;
	}

	public String getACTION_NAME() {
		return ACTION_NAME;
	}

	public void setACTION_NAME(String aCTION_NAME) {
		ACTION_NAME = aCTION_NAME;
	}

	public String getTIME_END() {
		return TIME_END;
	}

	public void setTIME_END(String tIME_END) {
		TIME_END = tIME_END;
	}

	public String getREST_NUM() {
		return REST_NUM;
	}

	public void setREST_NUM(String rEST_NUM) {
		REST_NUM = rEST_NUM;
	}

	public String getSPECIAL_NUM() {
		return SPECIAL_NUM;
	}

	public void setSPECIAL_NUM(String sPECIAL_NUM) {
		SPECIAL_NUM = sPECIAL_NUM;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public void setIMAGE(String iMAGE) {
		IMAGE = iMAGE;
	}

	/**
	 * Builds NAME='value' pairs in the same sequence writeToParcel uses; string concatenation
	 * prints a null field as the text null.
	 */
	@Override
	public String toString() {
		return "BusinessYHQByIdInfo{" +
				", TIME_START='" + TIME_START + '\'' +
				", GOODS_TYPE='" + GOODS_TYPE + '\'' +
				", PRICE='" + PRICE + '\'' +
				", CREATE_TIME='" + CREATE_TIME + '\'' +
				", LIMIT_PRICE='" + LIMIT_PRICE + '\'' +
				", VOUCHER_ID='" + VOUCHER_ID + '\'' +
				", SHOP_ID='" + SHOP_ID + '\'' +
				", STATUS='" + STATUS + '\'' +
				", USE_DES='" + USE_DES + '\'' +
				", MER_ID='" + MER_ID + '\'' +
				", USER_LIMIT_NUM='" + USER_LIMIT_NUM + '\'' +
				", CREATEOR='" + CREATEOR + '\'' +
				", MER_NAME='" + MER_NAME + '\'' +
				", USEABLE='" + USEABLE + '\'' +
				", SPECIAL_ID='" + SPECIAL_ID + '\'' +
				", ACTION_NAME='" + ACTION_NAME + '\'' +
				", TIME_END='" + TIME_END + '\'' +
				", REST_NUM='" + REST_NUM + '\'' +
				", SPECIAL_NUM='" + SPECIAL_NUM + '\'' +
				", TYPE='" + TYPE + '\'' +
				", IMAGE='" + IMAGE + '\'' +
				'}';
	}

	/**
	 * Returns 0 because only strings are written, so the parcel carries no file descriptors that
	 * need special handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 21 strings with no tags, so position alone identifies each field. flags is ignored
	 * because nothing here depends on write options. A null field is written as a null marker and
	 * reads back as null. Adding a field means adding a write here and a read at the matching
	 * position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(TIME_START);
		dest.writeString(GOODS_TYPE);
		dest.writeString(PRICE);
		dest.writeString(CREATE_TIME);
		dest.writeString(LIMIT_PRICE);
		dest.writeString(VOUCHER_ID);
		dest.writeString(SHOP_ID);
		dest.writeString(STATUS);
		dest.writeString(USE_DES);
		dest.writeString(MER_ID);
		dest.writeString(USER_LIMIT_NUM);
		dest.writeString(CREATEOR);
		dest.writeString(MER_NAME);
		dest.writeString(USEABLE);
		dest.writeString(SPECIAL_ID);
		dest.writeString(ACTION_NAME);
		dest.writeString(TIME_END);
		dest.writeString(REST_NUM);
		dest.writeString(SPECIAL_NUM);
		dest.writeString(TYPE);
		dest.writeString(IMAGE);

	}

	/**
	 * Android looks up this public static field by the exact name CREATOR when unparceling, so the
	 * name must not change. createFromParcel delegates to the private constructor, and newArray
	 * supplies typed arrays for parceled lists.
	 */
	public static final Creator<BusinessYHQByIdInfo> CREATOR = new Creator<BusinessYHQByIdInfo>() {
		@Override
		public BusinessYHQByIdInfo createFromParcel(Parcel source) {
			return new BusinessYHQByIdInfo(source);
		}

		@Override
		public BusinessYHQByIdInfo[] newArray(int size) {
			return new BusinessYHQByIdInfo[size];
		}
	};

	/**
	 * Leaves every field null; objects made here are filled through the setters.
	 */
	public BusinessYHQByIdInfo() {
	}

	/**
	 * Reads the 21 strings back in the exact order writeToParcel wrote them. For example, swapping
	 * PRICE and CREATE_TIME here without swapping them there would silently put the creation time
	 * into PRICE, and no error would be raised.
	 */
	private BusinessYHQByIdInfo(Parcel in) {
		TIME_START=in.readString();
		GOODS_TYPE=in.readString();
		PRICE=in.readString();
		CREATE_TIME=in.readString();
		LIMIT_PRICE=in.readString();
		VOUCHER_ID=in.readString();
		SHOP_ID=in.readString();
		STATUS=in.readString();
		USE_DES=in.readString();
		MER_ID=in.readString();
		USER_LIMIT_NUM=in.readString();
		CREATEOR=in.readString();
		MER_NAME=in.readString();
		USEABLE=in.readString();
		SPECIAL_ID =in.readString();
		ACTION_NAME =in.readString();
		TIME_END =in.readString();
		REST_NUM=in.readString();
		SPECIAL_NUM=in.readString();
		TYPE=in.readString();
		IMAGE=in.readString();
	}

}
