/*
 * A mutable holder filled in by registration. Its setters store the account, result code,
 * password, SDK account record and a logged-in flag, and the account getters read from the record,
 * returning null until one is set.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

public final class RegisterResult
{
    
    private String account;
    
    /**
     * Stays 0 until setCode is called; RegisterTask always sets it from the SDK result.
     */
    private int code;
    
    private String password;
    
    private CoreCloudDef.CoreAccountInfo accountInfo;
    
    /**
     * Starts false and changes only through setLoggedIn, which RegisterTask does not call.
     */
    private boolean loggedIn = false;
    
    public RegisterResult()
    {
    }
    
    public String getAccount()
    {
        return account;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public String getEmail()
    {
        return accountInfo != null ? accountInfo.szEmail : null;
    }
    
    public String getPassword()
    {
        return password;
    }
    
    public String getPhoneNumber()
    {
        return accountInfo != null ? accountInfo.szMobile : null;
    }
    
    public String getShortToken()
    {
        return accountInfo != null ? accountInfo.szShortToken : null;
    }
    
    public String getToken()
    {
        return accountInfo != null ? accountInfo.szToken : null;
    }
    
    public String getUnifiedId()
    {
        return accountInfo != null ? accountInfo.szUnifiedId : null;
    }
    
    public boolean isLoggedIn()
    {
        return loggedIn;
    }
    
    public void setAccount(String account)
    {
        this.account = account;
    }
    
    /**
     * The record is stored by reference, so later changes to the passed object show through the
     * getters.
     */
    public void setAccountInfo(CoreCloudDef.CoreAccountInfo accountInfo)
    {
        this.accountInfo = accountInfo;
    }
    
    public void setCode(int code)
    {
        this.code = code;
    }
    
    public void setLoggedIn(boolean loggedIn)
    {
        this.loggedIn = loggedIn;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
}
