/*
 * Carries a recommended game's CP id, CP name, game name and game id as four nullable strings and
 * passes them between Android components as a Parcelable. The private Parcel constructor, reached
 * through CREATOR, reads the strings back in the same order writeToParcel writes them.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 游戏底部推荐信息
 */
public class GameGoodsInfo implements Parcelable {

    private String cpID;//	String	CPID
    private String cpName;//	String	CP名称
    private String gamepName;//	String	游戏名称
    private String gamepID;//	String	游戏ID

    /**
     * All four fields stay null until the setters fill them.
     */
    public GameGoodsInfo() {//无参构造方法
    }

    // 参数不会写入字段
    public GameGoodsInfo(String cpID, String cpName, String gamepName, String gamepID) {
    }

    /**
     * Reads cpID, cpName, gamepName and gamepID in that order. This must stay aligned with
     * writeToParcel, or values land in the wrong fields.
     */
    private GameGoodsInfo(Parcel source) {
        cpID = source.readString();
        cpName = source.readString();
        gamepName = source.readString();
        gamepID = source.readString();
    }

    public String getCpID() {
        return cpID;
    }

    public void setCpID(String cpID) {
        this.cpID = cpID;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getGamepName() {
        return gamepName;
    }

    public void setGamepName(String gamepName) {
        this.gamepName = gamepName;
    }

    public String getGamepID() {
        return gamepID;
    }

    public void setGamepID(String gamepID) {
        this.gamepID = gamepID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor expects; null
     * fields are written as null markers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpID);
        dest.writeString(cpName);
        dest.writeString(gamepName);
        dest.writeString(gamepID);
    }

    /**
     * Required static entry point for unparcelling; createFromParcel delegates to the private
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<GameGoodsInfo> CREATOR = new Creator<GameGoodsInfo>() {

        public GameGoodsInfo createFromParcel(Parcel source) {
            return new GameGoodsInfo(source);
        }

        public GameGoodsInfo[] newArray(int size) {
            return new GameGoodsInfo[size];
        }
    };

    /**
     * Prints every field, with null ones shown as the text null.
     */
    @Override
    public String toString() {
        return "GameGoodsInfo{" +
                ", cpID='" + cpID + '\'' +
                ", cpName='" + cpName + '\'' +
                ", gamepName='" + gamepName + '\'' +
                ", gamepID='" + gamepID + '\'' +
                '}';
    }
}
