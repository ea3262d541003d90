/*
 * Holds one coupon list record as 22 string fields, the same voucher fields as BusinessYHQByIdInfo
 * plus DISTANCE, and makes it Parcelable so it can be handed between Android components. The
 * private Parcel constructor, reached only through CREATOR, reads the fields in exactly the
 * sequence writeToParcel writes them: DISTANCE comes second, and CREATEOR comes before
 * USER_LIMIT_NUM. The accessors just read and assign, and no value is parsed or checked.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class BusinessYHQLeftInfo implements Parcelable {

	/**
	 * Fields are raw Strings that stay null until set; prices, counts, dates and distance are not
	 * converted here.
	 */
	private String TIME_START;// 时间
	private String GOODS_TYPE;// 优惠券是卡券还是什么
	private String PRICE;// 价格
	private String CREATE_TIME;// 创建时间
	private String LIMIT_PRICE;
	private String VOUCHER_ID;// 卡券Id
	private String SHOP_ID;
	private String STATUS;
	private String USE_DES;
	private String MER_ID;
	private String CREATEOR;// 创建者
	private String USER_LIMIT_NUM;
	
	private String MER_NAME;
	private String USEABLE;
	private String SPECIAL_ID;
	private String ACTION_NAME;// 类似团购，秒杀
	private String TIME_END;// 结束日期
	private String REST_NUM;// 真实数量
	private String SPECIAL_NUM;// 展示数量
	private String TYPE;// 优惠券是卡券还是什么
	private String IMAGE;// 卡券图片
	
	/**
	 * Declared last but travels second in the parcel, right after TIME_START; declaration order
	 * has no effect on the parcel sequence.
	 */
	private String DISTANCE;// 距离
	
	/**
	 * Every field starts null; objects built here are filled through the setters.
	 */
	public BusinessYHQLeftInfo() {
	}
	
	/**
	 * Reads the 22 strings in writeToParcel's exact sequence. This order differs from
	 * BusinessYHQByIdInfo even for the fields they share: DISTANCE is inserted second, and
	 * CREATEOR and USER_LIMIT_NUM are swapped. A parcel written by one class therefore cannot be
	 * read as the other; the third value here, GOODS_TYPE, would land in PRICE there.
	 */
	private BusinessYHQLeftInfo(Parcel in) {

		TIME_START = in.readString();
		DISTANCE = in.readString();
		GOODS_TYPE = in.readString();
		PRICE = in.readString();
		CREATE_TIME = in.readString();
		LIMIT_PRICE = in.readString();
		VOUCHER_ID = in.readString();
		SHOP_ID = in.readString();
		STATUS = in.readString();
		USE_DES = in.readString();
		MER_ID = in.readString();
		CREATEOR = in.readString();
		USER_LIMIT_NUM = in.readString();
		MER_NAME = in.readString();
		USEABLE = in.readString();
		SPECIAL_ID = in.readString();
		ACTION_NAME = in.readString();
		TIME_END = in.readString();
		REST_NUM = in.readString();
		SPECIAL_NUM = in.readString();
		TYPE = in.readString();
		IMAGE = in.readString();
	}





	/**
	 * The getters and setters only read or assign; whatever is set, including null, is exactly
	 * what gets parceled.
	 */
	public String getTIME_START() {
		return TIME_START;
	}

	public void setTIME_START(String tIME_START) {
		TIME_START = tIME_START;
	}

	public String getDISTANCE() {
		return DISTANCE;
	}

	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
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

	public String getCREATEOR() {
		return CREATEOR;
	}

	public void setCREATEOR(String cREATEOR) {
		CREATEOR = cREATEOR;
	}

	public String getUSER_LIMIT_NUM() {
		return USER_LIMIT_NUM;
	}

	public void setUSER_LIMIT_NUM(String uSER_LIMIT_NUM) {
		USER_LIMIT_NUM = uSER_LIMIT_NUM;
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
	 * Prints the fields as NAME='value' in parcel order, with null fields shown as the text null.
	 */
	@Override
	public String toString() {
		return "BusinessYHQLeftInfo{" +
				", TIME_START='" + TIME_START + '\'' +
				", DISTANCE='" + DISTANCE + '\'' +
				", GOODS_TYPE='" + GOODS_TYPE + '\'' +
				", PRICE='" + PRICE + '\'' +
				", CREATE_TIME='" + CREATE_TIME + '\'' +
				", LIMIT_PRICE='" + LIMIT_PRICE + '\'' +
				", VOUCHER_ID='" + VOUCHER_ID + '\'' +
				", SHOP_ID='" + SHOP_ID + '\'' +
				", STATUS='" + STATUS + '\'' +
				", USE_DES='" + USE_DES + '\'' +
				", MER_ID='" + MER_ID + '\'' +
				", CREATEOR='" + CREATEOR + '\'' +
				", USER_LIMIT_NUM='" + USER_LIMIT_NUM + '\'' +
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
	 * Returns 0 because only strings are written and no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 22 untagged strings, so position alone ties each value to a field. Any change here
	 * needs the same change at the same position in the Parcel constructor. The blank line is
	 * layout only, and flags is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(TIME_START);
		dest.writeString(DISTANCE);
		dest.writeString(GOODS_TYPE);
		dest.writeString(PRICE);
		dest.writeString(CREATE_TIME);
		dest.writeString(LIMIT_PRICE);
		dest.writeString(VOUCHER_ID);
		dest.writeString(SHOP_ID);
		dest.writeString(STATUS);
		dest.writeString(USE_DES);
		dest.writeString(MER_ID);
		dest.writeString(CREATEOR);
		dest.writeString(USER_LIMIT_NUM);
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
	 * Android finds this field by the exact name CREATOR when rebuilding objects from a parcel.
	 * newArray supplies typed arrays for parceled lists.
	 */
	public static final Creator<BusinessYHQLeftInfo> CREATOR = new Creator<BusinessYHQLeftInfo>() {
		@Override
		public BusinessYHQLeftInfo createFromParcel(Parcel source) {
			return new BusinessYHQLeftInfo(source);
		}
		
		@Override
		public BusinessYHQLeftInfo[] newArray(int size) {
			return new BusinessYHQLeftInfo[size];
		}
	};

	

}
