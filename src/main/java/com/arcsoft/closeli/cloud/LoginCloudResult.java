/*
 * Extends the basic login result with the password and the SDK account record from a cloud login,
 * and exposes selected account fields through getters that return null when no record was
 * supplied.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class LoginCloudResult extends LoginResult
{
    
    private String password;
    
    private CoreCloudDef.CoreAccountInfo accountInfo;
    
    public LoginCloudResult(int code, String account, CoreCloudDef.CoreAccountInfo accountInfo, String password)
    {
        super(code, account);
        this.password = password;
        this.accountInfo = accountInfo;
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
    
    /**
     * Builds a plain LoginResult that carries only the code and account, so the password, tokens
     * and other account fields are left out.
     */
    public LoginResult toLoginResult()
    {
        return new LoginResult(getCode(), getAccount());
    }
    
}
