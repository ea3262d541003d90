/*
 * Keeps a shop record as twenty-nine String fields, including coordinates, distance, ranks, prices
 * and coupon or discount details, and lets Android carry it through a Parcel. Numeric values such
 * as LON, LAT, DISTANCE, RADIUS and PRICE stay as text, so any arithmetic or sorting needs the
 * caller to parse them first and to cope with null or non-numeric values. writeToParcel and the
 * private constructor walk the same fields in one shared order, which CREATOR relies on when it
 * rebuilds an object. The no-argument constructor leaves every field null for the setters to fill.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 附近商家信息
 */
public class BusinessNearShopInfo implements Parcelable {

	private String SHOP_ID;
	private String SHOP_CODE;
	private String SHOP_NAME;
	private String PIC;
	private String SMALL_PIC;
	private String DES;
	/**
	 * LON and LAT arrive as text; Double.parseDouble throws NumberFormatException on an empty or
	 * malformed value and NullPointerException on null, so callers need to guard before
	 * converting.
	 */
	private String LON;
	private String LAT;
	private String CONTACT_INFO;
	private String CREATE_TIME;
	private String MER_ID;
	private String TYPE;
	private String TRADING_AREA;
	private String CITY;
	private String HIT_RANK;
	private String MANUAL_RANK;
	private String REMARK;
	/**
	 * Kept as a string, so sorting shops by this field compares text: "9" sorts after "10" unless
	 * the caller parses it first.
	 */
	private String DISTANCE;
	private String ACTION_NAME;
	private String ADDRESS;

	/**
	 * The coupon and discount fields from COUPON_TYPE through PRICE follow ADDRESS in the parcel,
	 * in the same order as declared here.
	 */
	private String COUPON_TYPE;
	private String DISCOUNT_TYPE;
	private String COUPON_ACTION_NAME;
	private String DISCOUNT_ACTION_NAME;
	private String VOURCHERID;
	private String SPECIALID;
	private String RADIUS;
	/**
	 * Prices stay as text, so a value such as "12.50" keeps its formatting for display but must be
	 * converted, for example with BigDecimal, before comparing or adding.
	 */
	private String LIMITPRICE;
	private String PRICE;


	/**
	 * Reads in the exact order writeToParcel writes, SHOP_ID first and PRICE last; because Parcel
	 * stores values by position, removing the LON read here without the matching write would put
	 * the written LON value into LAT and shift every later field by one.
	 */
	private BusinessNearShopInfo(Parcel in) {
		SHOP_ID = in.readString();
		SHOP_CODE = in.readString();
		SHOP_NAME = in.readString();
		PIC = in.readString();
		SMALL_PIC = in.readString();
		DES = in.readString();
		LON = in.readString();
		LAT = in.readString();
		CONTACT_INFO = in.readString();
		MER_ID = in.readString();
		TYPE = in.readString();
		TRADING_AREA = in.readString();
		CITY = in.readString();
		HIT_RANK = in.readString();
		MANUAL_RANK = in.readString();
		REMARK = in.readString();
		DISTANCE = in.readString();
		ACTION_NAME = in.readString();
		ADDRESS = in.readString();
		COUPON_TYPE = in.readString();
		DISCOUNT_TYPE = in.readString();
		COUPON_ACTION_NAME = in.readString();
		DISCOUNT_ACTION_NAME = in.readString();
		VOURCHERID = in.readString();
		SPECIALID = in.readString();
		RADIUS = in.readString();
		LIMITPRICE = in.readString();
		PRICE = in.readString();

	}

	/**
	 * Android's Parcelable contract finds this public static field by name; createFromParcel
	 * delegates to the private constructor, and newArray returns an array of the given size filled
	 * with null.
	 */
	public static final Creator<BusinessNearShopInfo> CREATOR = new Creator<BusinessNearShopInfo>() {
		@Override
		public BusinessNearShopInfo createFromParcel(Parcel source) {
			return new BusinessNearShopInfo(source);
		}

		@Override
		public BusinessNearShopInfo[] newArray(int size) {
			return new BusinessNearShopInfo[size];
		}
	};

	/**
	 * Leaves every field null until the setters fill it, unlike the parcel path, which assigns
	 * each field it reads.
	 */
	public BusinessNearShopInfo() {
	}

	/**
	 * Reports no file descriptors among the flattened values, hence 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Flags are ignored, and each value goes through writeString, which accepts null, so a shop
	 * with empty optional fields still parcels without error and reads back null for them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(SHOP_ID);
		dest.writeString(SHOP_CODE);
		dest.writeString(SHOP_NAME);
		dest.writeString(PIC);
		dest.writeString(SMALL_PIC);
		dest.writeString(DES);
		dest.writeString(LON);
		dest.writeString(LAT);
		dest.writeString(CONTACT_INFO);
		dest.writeString(MER_ID);
		dest.writeString(TYPE);
		dest.writeString(TRADING_AREA);
		dest.writeString(CITY);
		dest.writeString(HIT_RANK);
		dest.writeString(MANUAL_RANK);
		dest.writeString(REMARK);
		dest.writeString(DISTANCE);
		dest.writeString(ACTION_NAME);
		dest.writeString(ADDRESS);
		dest.writeString(COUPON_TYPE);
		dest.writeString(DISCOUNT_TYPE);
		dest.writeString(COUPON_ACTION_NAME);
		dest.writeString(DISCOUNT_ACTION_NAME);
		dest.writeString(VOURCHERID);
		dest.writeString(SPECIALID);
		dest.writeString(RADIUS);
		dest.writeString(LIMITPRICE);
		dest.writeString(PRICE);
	}

	public String getSHOP_ID() {
		return SHOP_ID;
	}

	public void setSHOP_ID(String SHOP_ID) {
		this.SHOP_ID = SHOP_ID;
	}

	public String getSHOP_CODE() {
		return SHOP_CODE;
	}

	public void setSHOP_CODE(String SHOP_CODE) {
		this.SHOP_CODE = SHOP_CODE;
	}

	public String getSHOP_NAME() {
		return SHOP_NAME;
	}

	public void setSHOP_NAME(String SHOP_NAME) {
		this.SHOP_NAME = SHOP_NAME;
	}

	public String getPIC() {
		return PIC;
	}

	public void setPIC(String PIC) {
		this.PIC = PIC;
	}

	public String getSMALL_PIC() {
		return SMALL_PIC;
	}

	public void setSMALL_PIC(String SMALL_PIC) {
		this.SMALL_PIC = SMALL_PIC;
	}

	public String getDES() {
		return DES;
	}

	public void setDES(String DES) {
		this.DES = DES;
	}

	public String getLON() {
		return LON;
	}

	public void setLON(String LON) {
		this.LON = LON;
	}

	public String getLAT() {
		return LAT;
	}

	public void setLAT(String LAT) {
		this.LAT = LAT;
	}

	public String getCONTACT_INFO() {
		return CONTACT_INFO;
	}

	public void setCONTACT_INFO(String CONTACT_INFO) {
		this.CONTACT_INFO = CONTACT_INFO;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String CREATE_TIME) {
		this.CREATE_TIME = CREATE_TIME;
	}

	public String getMER_ID() {
		return MER_ID;
	}

	public void setMER_ID(String MER_ID) {
		this.MER_ID = MER_ID;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

	public String getTRADING_AREA() {
		return TRADING_AREA;
	}

	public void setTRADING_AREA(String TRADING_AREA) {
		this.TRADING_AREA = TRADING_AREA;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String CITY) {
		this.CITY = CITY;
	}

	public String getHIT_RANK() {
		return HIT_RANK;
	}

	public void setHIT_RANK(String HIT_RANK) {
		this.HIT_RANK = HIT_RANK;
	}

	public String getMANUAL_RANK() {
		return MANUAL_RANK;
	}

	public void setMANUAL_RANK(String MANUAL_RANK) {
		this.MANUAL_RANK = MANUAL_RANK;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String REMARK) {
		this.REMARK = REMARK;
	}

	public String getDISTANCE() {
		return DISTANCE;
	}

	public void setDISTANCE(String DISTANCE) {
		this.DISTANCE = DISTANCE;
	}

	public String getACTION_NAME() {
		return ACTION_NAME;
	}

	public void setACTION_NAME(String ACTION_NAME) {
		this.ACTION_NAME = ACTION_NAME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String ADDRESS) {
		this.ADDRESS = ADDRESS;
	}

	public String getCOUPON_TYPE() {
		return COUPON_TYPE;
	}

	public void setCOUPON_TYPE(String COUPON_TYPE) {
		this.COUPON_TYPE = COUPON_TYPE;
	}

	public String getDISCOUNT_TYPE() {
		return DISCOUNT_TYPE;
	}

	public void setDISCOUNT_TYPE(String DISCOUNT_TYPE) {
		this.DISCOUNT_TYPE = DISCOUNT_TYPE;
	}

	public String getCOUPON_ACTION_NAME() {
		return COUPON_ACTION_NAME;
	}

	public void setCOUPON_ACTION_NAME(String COUPON_ACTION_NAME) {
		this.COUPON_ACTION_NAME = COUPON_ACTION_NAME;
	}

	public String getDISCOUNT_ACTION_NAME() {
		return DISCOUNT_ACTION_NAME;
	}

	public void setDISCOUNT_ACTION_NAME(String DISCOUNT_ACTION_NAME) {
		this.DISCOUNT_ACTION_NAME = DISCOUNT_ACTION_NAME;
	}

	public String getVOURCHERID() {
		return VOURCHERID;
	}

	public void setVOURCHERID(String VOURCHERID) {
		this.VOURCHERID = VOURCHERID;
	}

	public String getSPECIALID() {
		return SPECIALID;
	}

	public void setSPECIALID(String SPECIALID) {
		this.SPECIALID = SPECIALID;
	}

	public String getRADIUS() {
		return RADIUS;
	}

	public void setRADIUS(String RADIUS) {
		this.RADIUS = RADIUS;
	}

	public String getLIMITPRICE() {
		return LIMITPRICE;
	}

	public void setLIMITPRICE(String LIMITPRICE) {
		this.LIMITPRICE = LIMITPRICE;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String PRICE) {
		this.PRICE = PRICE;
	}

	/**
	 * Joins the fields as key='value' pairs in the same order as the parcel; a null field shows as
	 * the text null.
	 */
	@Override
	public String toString() {
		return "BusinessNearShopInfo{" +
				", SHOP_ID='" + SHOP_ID + '\'' +
				", SHOP_CODE='" + SHOP_CODE + '\'' +
				", SHOP_NAME='" + SHOP_NAME + '\'' +
				", PIC='" + PIC + '\'' +
				", SMALL_PIC='" + SMALL_PIC + '\'' +
				", DES='" + DES + '\'' +
				", LON='" + LON + '\'' +
				", LAT='" + LAT + '\'' +
				", CONTACT_INFO='" + CONTACT_INFO + '\'' +
				", MER_ID='" + MER_ID + '\'' +
				", TYPE='" + TYPE + '\'' +
				", TRADING_AREA='" + TRADING_AREA + '\'' +
				", CITY='" + CITY + '\'' +
				", HIT_RANK='" + HIT_RANK + '\'' +
				", MANUAL_RANK='" + MANUAL_RANK + '\'' +
				", REMARK='" + REMARK + '\'' +
				", DISTANCE='" + DISTANCE + '\'' +
				", ACTION_NAME='" + ACTION_NAME + '\'' +
				", ADDRESS='" + ADDRESS + '\'' +
				", COUPON_TYPE='" + COUPON_TYPE + '\'' +
				", DISCOUNT_TYPE='" + DISCOUNT_TYPE + '\'' +
				", COUPON_ACTION_NAME='" + COUPON_ACTION_NAME + '\'' +
				", DISCOUNT_ACTION_NAME='" + DISCOUNT_ACTION_NAME + '\'' +
				", VOURCHERID='" + VOURCHERID + '\'' +
				", SPECIALID='" + SPECIALID + '\'' +
				", RADIUS='" + RADIUS + '\'' +
				", LIMITPRICE='" + LIMITPRICE + '\'' +
				", PRICE='" + PRICE + '\'' +
				'}';
	}
}
