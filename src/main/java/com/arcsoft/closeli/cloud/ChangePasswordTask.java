/*
 * Resets an account password by copying the phone number, new password and check code into one SDK
 * request and returning the SDK's integer result.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Log;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

class ChangePasswordTask
{
    
    private final String phone;
    
    private final String newPassword;
    
    private final String checkCode;
    
    public ChangePasswordTask(String phone, String newPassword, String checkCode)
    {
        this.phone = phone;
        this.newPassword = newPassword;
        this.checkCode = checkCode;
    }
    
    public int resetPassword()
    {
        Log.d("CHANGEPASSWORDTASK", String.format("reset password start, phone=[%s], code=[%s]", phone, 
            checkCode));
        
        CoreCloudDef.CoreRestPasswdParam param = new CoreCloudDef.CoreRestPasswdParam();
        param.szAccout = phone;
        param.szNewPassword = newPassword;
        param.szCheckCode = checkCode;
        
        // The code comes straight from the CoreCloudAPI singleton and is not interpreted here, so
        // callers decide which values count as success.
        int result = CoreCloudAPI.getInstance().ResetPassword(param);
        
        Log.d("CHANGEPASSWORDTASK", String.format("reset password end, result=[%s]", result));
        
        return result;
    }
    
}
