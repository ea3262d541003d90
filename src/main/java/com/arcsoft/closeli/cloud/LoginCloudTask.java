/*
 * Logs in to the cloud either with account and password or, when a token is supplied, by
 * validating that token. The SDK result code, account record and password are packaged into a
 * LoginCloudResult. Both branches fill the same CoreAccountInfo object, so the result's getters
 * behave the same whichever path ran.
 */
package com.arcsoft.closeli.cloud;

import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * A task for login cloud account.
 */
class LoginCloudTask
{
    private final String account;
    
    private final String password;
    
    private final String token;
    
    public LoginCloudTask(String account, String password, String token)
    {
        this.account = account;
        this.password = password;
        this.token = token;
    }
    
    public LoginCloudResult login()
    {
        int ret;
        
        CoreCloudDef.CoreAccountInfo cloudAccount = new CoreCloudDef.CoreAccountInfo();
        // A null or empty token selects the password login. Any non-empty token takes the token
        // path; the password is not sent in that case but is still returned in the result.
        if (TextUtils.isEmpty(token))
        {
            CoreCloudDef.CoreLoginParam loginParam = new CoreCloudDef.CoreLoginParam();
            loginParam.szEmail = account;
            loginParam.szPassword = password;
            
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud, account=[%s]", account));
            
            ret = CoreCloudAPI.getInstance().login(loginParam, cloudAccount);
            
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud, ret=[%s]", ret));
        }
        else
        {
            CoreCloudDef.CoreAccessTokenResultParam accessTokenResultParam =
                new CoreCloudDef.CoreAccessTokenResultParam();
            
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud with token, account=[%s]", account));
            // The token is set on the shared CoreCloudAPI singleton before accessToken runs, which
            // is called with null for its first two arguments.
            CoreCloudAPI.getInstance().setAccessToken(token);
            
            ret = CoreCloudAPI.getInstance().accessToken(null, null, accessTokenResultParam);
            
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud with token, ret=[%s]", ret));
            
            // These fields are copied whatever ret is, so after a failure the record holds
            // whatever accessTokenResultParam contained; the numeric product ID is stored as text.
            cloudAccount.szEmail = accessTokenResultParam.szEmail;
            cloudAccount.szProductID = String.valueOf(accessTokenResultParam.ulProductID);
            cloudAccount.szToken = token;
            cloudAccount.szUserName = accessTokenResultParam.szUserName;
            cloudAccount.szUnifiedId = accessTokenResultParam.szUnifiedId;
            cloudAccount.ulUserID = accessTokenResultParam.ulUserID;
            cloudAccount.nSubscribe = accessTokenResultParam.nSubscribe;
            cloudAccount.szMobile = accessTokenResultParam.szMobile;
            cloudAccount.szShortToken = accessTokenResultParam.szShortToken;
            
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud with token, shortToken=[%s]", cloudAccount.szShortToken));
        }
        
        return new LoginCloudResult(ret, account, cloudAccount, password);
    }
    
}
