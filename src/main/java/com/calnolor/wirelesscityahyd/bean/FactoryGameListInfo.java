/*
 * Holds one game list entry as seven nullable strings that are set through setters and passed
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Because of this, the two field lists must always change together. toString renders every field
 * for logging.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 游戏工厂游戏接口返回结果
 * @ClassName: FactoryGameListInfo
 */
public class FactoryGameListInfo implements Parcelable {
    private String catalogtype;//栏目类型
    private String firstletter;//首字母
    private String appImage;//游戏图片
    private String gpID;//游戏包ID
    private String gameID;//游戏ID
    private String gameName;//游戏名称
    private String gpName;//游戏名称

    /**
     * Leaves every field null; values come from the setters or from the Parcel constructor.
     */
    public FactoryGameListInfo() {
        super();
    }

    // 参数不会写入字段
    public FactoryGameListInfo(String catalogtype, String firstletter, String appImage, String gpID, String gameID, String gameName, String gpName) {
    }

    public String getCatalogtype() {
        return catalogtype;
    }

    public void setCatalogtype(String catalogtype) {
        this.catalogtype = catalogtype;
    }

    public String getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getGpID() {
        return gpID;
    }

    public void setGpID(String gpID) {
        this.gpID = gpID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in the order catalogtype, firstletter, appImage, gpID, gameID,
     * gameName, gpName. Parcel.writeString accepts null, so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catalogtype);
        dest.writeString(firstletter);
        dest.writeString(appImage);
        dest.writeString(gpID);
        dest.writeString(gameID);
        dest.writeString(gameName);
        dest.writeString(gpName);
    }

    /**
     * Rebuilds an instance by reading strings in exactly the order writeToParcel wrote them. A
     * Parcel carries no field names, so reordering or adding a field on one side only shifts every
     * later value into the wrong field.
     */
    private FactoryGameListInfo(Parcel source) {
        catalogtype = source.readString();
        firstletter = source.readString();
        appImage = source.readString();
        gpID = source.readString();
        gameID = source.readString();
        gameName = source.readString();
        gpName = source.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel instances; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<FactoryGameListInfo> CREATOR = new Creator<FactoryGameListInfo>() {

        public FactoryGameListInfo createFromParcel(Parcel source) {
            return new FactoryGameListInfo(source);
        }

        public FactoryGameListInfo[] newArray(int size) {
            return new FactoryGameListInfo[size];
        }
    };

    /**
     * Concatenation prints null fields as the text null.
     */
    @Override
    public String toString() {
        return "FactoryGameListInfo{" +
                "catalogtype='" + catalogtype + '\'' +
                ", firstletter='" + firstletter + '\'' +
                ", appImage='" + appImage + '\'' +
                ", gpID='" + gpID + '\'' +
                ", gameID='" + gameID + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gpName='" + gpName + '\'' +
                '}';
    }
}
