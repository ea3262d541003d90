/*
 * Keeps twenty upper-case string fields, plus two extra strings, in a mutable bean that Android
 * can pass through a Parcel. writeToParcel writes the twenty fields in a fixed order. The private
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in the same order,
 * so both lists must change together. KEYs and catId sit outside that path: they are set and read
 * only on the live object. Getters and setters assign and return the fields with no checks.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessOfflineInfo  implements Parcelable{

    private  String SHOP_CODE;
    /**
     * DISTANCE and TOTAL_SHOP are strings like the rest. No arithmetic or parsing happens here, so
     * any sorting or counting by them must convert the text elsewhere.
     */
    private  String DISTANCE;
    private  String PIC;
    private  String LON;
    private  String CREATE_TIME;
    private  String REMARK;
    private  String SHOP_ID;
    private  String MANUAL_RANK;
    private  String MER_ID;
    private  String SMALL_PIC;
    private  String LAT;
    private  String CONTACT_INFO;
    private  String DES;
    private  String TRADING_AREA;
    private  String SHOP_NAME;
    private  String CITY;
    private  String TYPE;
    private  String HIT_RANK;
    private  String ADDRESS;
    private  String TOTAL_SHOP;

    public BusinessOfflineInfo() {
    }

    /**
     * Each read pairs with the write at the same position in writeToParcel, since a Parcel keeps
     * values by order and not by name. Inserting a field in only one of the two lists makes every
     * later field pick up its neighbour's value, e.g. SHOP_NAME would receive CITY's text.
     */
    private BusinessOfflineInfo(Parcel in) {
        this.SHOP_CODE = in.readString();
        this.DISTANCE = in.readString();
        this.PIC = in.readString();
        this.LON = in.readString();
        this.CREATE_TIME = in.readString();
        this.REMARK = in.readString();
        this.SHOP_ID = in.readString();
        this.MANUAL_RANK = in.readString();
        this.MER_ID = in.readString();
        this.SMALL_PIC = in.readString();
        this.LAT = in.readString();
        this.CONTACT_INFO = in.readString();
        this.DES = in.readString();
        this.TRADING_AREA = in.readString();
        this.SHOP_NAME = in.readString();
        this.CITY = in.readString();
        this.TYPE = in.readString();
        this.HIT_RANK = in.readString();
        this.ADDRESS = in.readString();
        this.TOTAL_SHOP = in.readString();
    }

    public BusinessOfflineInfo(String SHOP_CODE, String DISTANCE, String PIC, String LON, String CREATE_TIME, String REMARK, String SHOP_ID, String MANUAL_RANK, String MER_ID, String SMALL_PIC, String LAT, String CONTACT_INFO, String DES, String TRADING_AREA, String SHOP_NAME, String CITY, String TYPE, String HIT_RANK, String ADDRESS, String TOTAL_SHOP) {
    }

    /** The search keys and the category of a shop of the offline shop list. */
    private String KEYs;
    /**
     * Neither KEYs nor catId is written to the Parcel or read back by the Parcel constructor, and
     * neither appears in toString. An object rebuilt by CREATOR therefore has both as null,
     * whatever the sender had set.
     */
    private String catId;

    public void setKEYs(String KEYs) {
        this.KEYs = KEYs;
    }

    public String getcatId() {
        return catId;
    }

    public void setcatId(String catId) {
        this.catId = catId;
    }

    public String getSHOP_CODE() {
        return SHOP_CODE;
    }

    public void setSHOP_CODE(String SHOP_CODE) {
        this.SHOP_CODE = SHOP_CODE;
    }

    public String getDISTANCE() {
        return DISTANCE;
    }

    public void setDISTANCE(String DISTANCE) {
        this.DISTANCE = DISTANCE;
    }

    public String getPIC() {
        return PIC;
    }

    public void setPIC(String PIC) {
        this.PIC = PIC;
    }

    public String getLON() {
        return LON;
    }

    public void setLON(String LON) {
        this.LON = LON;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSHOP_ID() {
        return SHOP_ID;
    }

    public void setSHOP_ID(String SHOP_ID) {
        this.SHOP_ID = SHOP_ID;
    }

    public String getMANUAL_RANK() {
        return MANUAL_RANK;
    }

    public void setMANUAL_RANK(String MANUAL_RANK) {
        this.MANUAL_RANK = MANUAL_RANK;
    }

    public String getMER_ID() {
        return MER_ID;
    }

    public void setMER_ID(String MER_ID) {
        this.MER_ID = MER_ID;
    }

    public String getSMALL_PIC() {
        return SMALL_PIC;
    }

    public void setSMALL_PIC(String SMALL_PIC) {
        this.SMALL_PIC = SMALL_PIC;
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

    public String getDES() {
        return DES;
    }

    public void setDES(String DES) {
        this.DES = DES;
    }

    public String getSHOP_NAME() {
        return SHOP_NAME;
    }

    public void setSHOP_NAME(String SHOP_NAME) {
        this.SHOP_NAME = SHOP_NAME;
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

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getHIT_RANK() {
        return HIT_RANK;
    }

    public void setHIT_RANK(String HIT_RANK) {
        this.HIT_RANK = HIT_RANK;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getTOTAL_SHOP() {
        return TOTAL_SHOP;
    }

    public void setTOTAL_SHOP(String TOTAL_SHOP) {
        this.TOTAL_SHOP = TOTAL_SHOP;
    }

    @Override
    public String toString() {
        // The output is the class name and a brace, then one ", NAME='value'" piece for each of
        // the twenty parcelled fields, then a closing brace. Null values show as 'null', and KEYs
        // and catId are left out.
        return "BusinessOfflineInfo{" +
                ", SHOP_CODE='" + SHOP_CODE + '\'' +
                ", DISTANCE='" + DISTANCE + '\'' +
                ", PIC='" + PIC + '\'' +
                ", LON='" + LON + '\'' +
                ", CREATE_TIME='" + CREATE_TIME + '\'' +
                ", REMARK='" + REMARK + '\'' +
                ", SHOP_ID='" + SHOP_ID + '\'' +
                ", MANUAL_RANK='" + MANUAL_RANK + '\'' +
                ", MER_ID='" + MER_ID + '\'' +
                ", SMALL_PIC='" + SMALL_PIC + '\'' +
                ", LAT='" + LAT + '\'' +
                ", CONTACT_INFO='" + CONTACT_INFO + '\'' +
                ", DES='" + DES + '\'' +
                ", TRADING_AREA='" + TRADING_AREA + '\'' +
                ", SHOP_NAME='" + SHOP_NAME + '\'' +
                ", CITY='" + CITY + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", HIT_RANK='" + HIT_RANK + '\'' +
                ", ADDRESS='" + ADDRESS + '\'' +
                ", TOTAL_SHOP='" + TOTAL_SHOP + '\'' +
                '}';
    }

    /**
     * Returns 0 because the Parcel receives only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. writeString accepts null, and the matching readString
     * returns null, so empty fields keep their null through a round trip.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.SHOP_CODE);
        parcel.writeString(this.DISTANCE);
        parcel.writeString(this.PIC);
        parcel.writeString(this.LON);
        parcel.writeString(this.CREATE_TIME);
        parcel.writeString(this.REMARK);
        parcel.writeString(this.SHOP_ID);
        parcel.writeString(this.MANUAL_RANK);
        parcel.writeString(this.MER_ID);
        parcel.writeString(this.SMALL_PIC);
        parcel.writeString(this.LAT);
        parcel.writeString(this.CONTACT_INFO);
        parcel.writeString(this.DES);
        parcel.writeString(this.TRADING_AREA);
        parcel.writeString(this.SHOP_NAME);
        parcel.writeString(this.CITY);
        parcel.writeString(this.TYPE);
        parcel.writeString(this.HIT_RANK);
        parcel.writeString(this.ADDRESS);
        parcel.writeString(this.TOTAL_SHOP);
    }

    /**
     * Android looks up this static CREATOR when it unpacks the object. createFromParcel delegates
     * to the private constructor, and newArray gives an array of the asked size holding only
     * nulls.
     */
    public static final Creator<BusinessOfflineInfo> CREATOR = new Creator<BusinessOfflineInfo>() {
        @Override
        public BusinessOfflineInfo createFromParcel(Parcel in) {
            return new BusinessOfflineInfo(in);
        }

        @Override
        public BusinessOfflineInfo[] newArray(int size) {
            return new BusinessOfflineInfo[size];
        }
    };
}
