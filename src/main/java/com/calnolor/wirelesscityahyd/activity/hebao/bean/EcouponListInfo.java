/*
 * Holds one record of ten string fields and lets it travel between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so any field added,
 * removed or moved must change identically in both places. Values are stored exactly as given,
 * with no parsing or checks, and the getters and setters only expose them.
 */
package com.calnolor.wirelesscityahyd.activity.hebao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EcouponListInfo implements Parcelable {
    private String BON_ID;
    private String BON_NM;
    private String BON_AMT;
    private String CUR_AC_BAL;
    private String ISS_DT ;
    private String EFF_DT ;
    private String EXP_DT ;
    private String MKT_ID;
    private String MKT_NM;
    private String BON_STS;


    public EcouponListInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel. Parcel strings carry no field names, so the reads must
     * match the write order in writeToParcel one for one; a mismatch silently shifts values into
     * the wrong fields instead of failing.
     */
    private EcouponListInfo(Parcel in) {
        BON_ID=in.readString();
        BON_NM=in.readString();
        BON_AMT=in.readString();
        CUR_AC_BAL=in.readString();
        ISS_DT=in.readString();
        EFF_DT=in.readString();
        EXP_DT=in.readString();
        MKT_ID=in.readString();
        MKT_NM=in.readString();
        BON_STS=in.readString();
    }

    public String getCUR_AC_BAL() {
        return CUR_AC_BAL;
    }

    public void setCUR_AC_BAL(String CUR_AC_BAL) {
        this.CUR_AC_BAL = CUR_AC_BAL;
    }

    public String getBON_ID() {
        return BON_ID;
    }

    public void setBON_ID(String BON_ID) {
        this.BON_ID = BON_ID;
    }

    public String getBON_NM() {
        return BON_NM;
    }

    public void setBON_NM(String BON_NM) {
        this.BON_NM = BON_NM;
    }

    public String getBON_AMT() {
        return BON_AMT;
    }

    public void setBON_AMT(String BON_AMT) {
        this.BON_AMT = BON_AMT;
    }

    public String getISS_DT() {
        return ISS_DT;
    }

    public void setISS_DT(String ISS_DT) {
        this.ISS_DT = ISS_DT;
    }

    public String getEFF_DT() {
        return EFF_DT;
    }

    public void setEFF_DT(String EFF_DT) {
        this.EFF_DT = EFF_DT;
    }

    public String getEXP_DT() {
        return EXP_DT;
    }

    public void setEXP_DT(String EXP_DT) {
        this.EXP_DT = EXP_DT;
    }

    public String getMKT_ID() {
        return MKT_ID;
    }

    public void setMKT_ID(String MKT_ID) {
        this.MKT_ID = MKT_ID;
    }

    public String getMKT_NM() {
        return MKT_NM;
    }

    public void setMKT_NM(String MKT_NM) {
        this.MKT_NM = MKT_NM;
    }

    public String getBON_STS() {
        return BON_STS;
    }

    public void setBON_STS(String BON_STS) {
        this.BON_STS = BON_STS;
    }

    /**
     * Meant for logging; a field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "EcouponListInfo{" +
                "BON_ID='" + BON_ID + '\'' +
                ", BON_NM='" + BON_NM + '\'' +
                ", BON_AMT='" + BON_AMT + '\'' +
                ", CUR_AC_BAL='" + CUR_AC_BAL + '\'' +
                ", ISS_DT='" + ISS_DT + '\'' +
                ", EFF_DT='" + EFF_DT + '\'' +
                ", EXP_DT='" + EXP_DT + '\'' +
                ", MKT_ID='" + MKT_ID + '\'' +
                ", MKT_NM='" + MKT_NM + '\'' +
                ", BON_STS='" + BON_STS + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written with writeString, which also accepts null. The constructor above reads
     * them back in this order, so this order defines the parcel layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BON_ID);
        dest.writeString(BON_NM);
        dest.writeString(BON_AMT);
        dest.writeString(CUR_AC_BAL);
        dest.writeString(ISS_DT);
        dest.writeString(EFF_DT);
        dest.writeString(EXP_DT);
        dest.writeString(MKT_ID);
        dest.writeString(MKT_NM);
        dest.writeString(BON_STS);

    }

    /**
     * Android's Parcelable contract requires this public static final field named CREATOR; the
     * framework calls createFromParcel to unparcel an instance and newArray to allocate typed
     * arrays.
     */
    public static final Creator<EcouponListInfo> CREATOR = new Creator<EcouponListInfo>() {
        @Override
        public EcouponListInfo createFromParcel(Parcel in) {
            return new EcouponListInfo(in);
        }

        @Override
        public EcouponListInfo[] newArray(int size) {
            return new EcouponListInfo[size];
        }
    };
}
