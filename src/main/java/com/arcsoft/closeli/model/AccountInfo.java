/*
 * Mutable holder for the signed-in user's credentials and identifiers. It is filled either field
 * by field through the setters or in one step from a login or registration result. Both parse
 * overloads copy the same seven fields, so a later parse replaces every value, including with null
 * where the result lacks one.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.closeli.cloud.LoginCloudResult;
import com.arcsoft.closeli.cloud.RegisterResult;

public class AccountInfo {
    private String account;
    private String email;
    private String password;
    private String phoneNumber;
    private String token;
    private String shortToken;
    private String unifiedId;

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getShortToken() {
        return shortToken;
    }

    public String getToken() {
        return token;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    /**
     * A null result is ignored and leaves all current values in place, so calling this without a
     * result never wipes stored credentials.
     */
    public void parse(LoginCloudResult result) {
        if (result != null) {
            this.account = result.getAccount();
            this.email = result.getEmail();
            this.phoneNumber = result.getPhoneNumber();
            this.password = result.getPassword();
            this.unifiedId = result.getUnifiedId();
            this.token = result.getToken();
            this.shortToken = result.getShortToken();
        }
    }

    /**
     * Mirrors the login overload field for field. A field added to one overload should be added to
     * the other so the two result sources stay interchangeable.
     */
    public void parse(RegisterResult result) {
        if (result != null) {
            this.account = result.getAccount();
            this.email = result.getEmail();
            this.phoneNumber = result.getPhoneNumber();
            this.password = result.getPassword();
            this.unifiedId = result.getUnifiedId();
            this.token = result.getToken();
            this.shortToken = result.getShortToken();
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }
}
