/*
 * Registers a cloud account, either by phone number with a check code or by email without one. The
 * account is activated directly and no activation email is sent. The SDK result is reported in a
 * RegisterResult.
 */
package com.arcsoft.closeli.cloud;

import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * A task for registering a cloud account.
 */
class RegisterTask
{
    
    private final String account;
    
    private final String checkCode;
    
    private final String password;
    
    public RegisterTask(String account, String password, String checkCode)
    {
        this.account = account;
        this.password = password;
        this.checkCode = checkCode;
    }
    
    public RegisterResult register()
    {
        RegisterResult result = new RegisterResult();
        
        CoreCloudDef.CoreAccountInfo cloudAccount = new CoreCloudDef.CoreAccountInfo();
        CoreCloudDef.CoreRegisterParam cloudRegisterParam = new CoreCloudDef.CoreRegisterParam();
        
        // A non-empty check code means the account string is sent as a mobile number; otherwise it
        // is sent as the email address.
        if (!TextUtils.isEmpty(checkCode))
        {
            cloudRegisterParam.szMobile = account;
            cloudRegisterParam.szCheckCode = checkCode;
        }
        else
        {
            cloudRegisterParam.szEmail = account;
        }
        
        cloudRegisterParam.szPassword = password;
        // The account must be non-null because its length is read. An account longer than 50
        // characters, such as a 60-character email, gets the user name "Undefined".
        cloudRegisterParam.szUserName = (account.length() <= 50) ? account : "Undefined";
        cloudRegisterParam.bDirectlyActivate = true;
        cloudRegisterParam.bSendActivateEmail = false;
        
        Log.d("REGISTERTASK", String.format("RegisterAccount, email=[%s]", account));
        
        int ret = CoreCloudAPI.getInstance().register(cloudRegisterParam, cloudAccount);
        
        Log.d("REGISTERTASK", String.format("RegisterAccount, ret=[%s]", ret));
        
        result.setCode(ret);
        
        // Only a zero result fills in the account, password and account record. For any other code
        // the result carries just the code, and its getters return null.
        if (ret == 0)
        {
            result.setAccount(account);
            result.setPassword(password);
            result.setAccountInfo(cloudAccount);
        }
        
        return result;
    }
    
}
