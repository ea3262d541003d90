/*
 * Describes one user icon image by id, link, name, size, tag and file type, all kept as text, and
 * can be passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle the seven fields in declaration order, and CREATOR calls that constructor.
 * The two field lists must stay in step when a field is added.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserIconInfo implements Parcelable {
    private String ImgId;
    private String ImgUrl;
    private String ImgName;
    /**
     * Width and height are Strings, so layout code must parse them and handle null or non-numeric
     * text itself.
     */
    private String ImgWidth;
    private String ImgHeight;
    private String ImgTag;
    private String fileType;

    // The arguments are not stored; all fields stay null.
    public UserIconInfo(String imgId, String imgUrl, String imgName, String imgWidth, String imgHeight, String imgTag, String fileType) {
    }

    /**
     * Leaves every field null for the setters to fill.
     */
    public UserIconInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; a mismatch shifts every later value into the
     * wrong field.
     */
    private UserIconInfo(Parcel in) {
        ImgId = in.readString();
        ImgUrl = in.readString();
        ImgName = in.readString();
        ImgWidth = in.readString();
        ImgHeight = in.readString();
        ImgTag = in.readString();
        fileType = in.readString();
    }

    /**
     * Android finds this public static final CREATOR by name when unparcelling; newArray returns a
     * null-filled array of the requested size.
     */
    public static final Creator<UserIconInfo> CREATOR = new Creator<UserIconInfo>() {
        @Override
        public UserIconInfo createFromParcel(Parcel in) {
            return new UserIconInfo(in);
        }

        @Override
        public UserIconInfo[] newArray(int size) {
            return new UserIconInfo[size];
        }
    };

    public String getImgId() {
        return ImgId;
    }

    public void setImgId(String imgId) {
        ImgId = imgId;
    }

    public String getImgName() {
        return ImgName;
    }

    public void setImgName(String imgName) {
        ImgName = imgName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getImgWidth() {
        return ImgWidth;
    }

    public void setImgWidth(String imgWidth) {
        ImgWidth = imgWidth;
    }

    public String getImgHeight() {
        return ImgHeight;
    }

    public void setImgHeight(String imgHeight) {
        ImgHeight = imgHeight;
    }

    public String getImgTag() {
        return ImgTag;
    }

    public void setImgTag(String imgTag) {
        ImgTag = imgTag;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "UserIconInfo{" +
                ", ImgId='" + ImgId + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", ImgName='" + ImgName + '\'' +
                ", ImgWidth='" + ImgWidth + '\'' +
                ", ImgHeight='" + ImgHeight + '\'' +
                ", ImgTag='" + ImgTag + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }

    /**
     * Returns 0 since only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImgId);
        dest.writeString(ImgUrl);
        dest.writeString(ImgName);
        dest.writeString(ImgWidth);
        dest.writeString(ImgHeight);
        dest.writeString(ImgTag);
        dest.writeString(fileType);
    }
}
