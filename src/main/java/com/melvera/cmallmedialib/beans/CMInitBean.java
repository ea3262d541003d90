/*
 * Serializable holder for the initialization result, keeping every value as a string with a plain
 * getter and setter. All fields start null and change only through their setters.
 */
package com.melvera.cmallmedialib.beans;

import java.io.Serializable;

public class CMInitBean implements Serializable {



    private String interfaceServiceNumber;
    private String resultCode;
    private String imAppKey;
    /**
     * Backs two accessor pairs, getProvisionURL/setProvisionURL and
     * getProvisionUrl/setProvisionUrl, so a value written through either pair can be read through
     * both.
     */
    private String provisionUrl;
    private String platformCode;
    private String rtcAppKey;
    private String rtcAppToken;
    private String status;


    public String getRtcAppKey() {
        return rtcAppKey;
    }

    public void setRtcAppKey(String rtcAppKey) {
        this.rtcAppKey = rtcAppKey;
    }

    public String getInterfaceServiceNumber() {
        return interfaceServiceNumber;
    }

    public void setInterfaceServiceNumber(String interfaceServiceNumber) {
        this.interfaceServiceNumber = interfaceServiceNumber;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getImAppKey() {
        return imAppKey;
    }

    public void setImAppKey(String imAppKey) {
        this.imAppKey = imAppKey;
    }

    public String getProvisionURL() {
        return provisionUrl;
    }
    public void setProvisionURL(String url) {
        this.provisionUrl = url;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProvisionUrl() {
        return provisionUrl;
    }

    public void setProvisionUrl(String provisionUrl) {
        this.provisionUrl = provisionUrl;
    }

    public String getRtcAppToken() {
        return rtcAppToken;
    }

    public void setRtcAppToken(String rtcAppToken) {
        this.rtcAppToken = rtcAppToken;
    }

    /**
     * Prints five fields under the label Bean; rtcAppKey, rtcAppToken and status do not appear in
     * the output.
     */
    @Override
    public String toString() {
        return "Bean{" +
                "interfaceServiceNumber='" + interfaceServiceNumber + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", imAppKey='" + imAppKey + '\'' +
                ", provisionURL='" + provisionUrl + '\'' +
                ", platformCode='" + platformCode + '\'' +
                '}';
    }
}
