/*
 * Asks the cloud to send a check code to a phone number, passing the caller's numeric request type
 * through and returning the SDK result code.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Log;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

class GetCaptchaTask
{
    
    private final String phone;
    
    private final int type;
    
    GetCaptchaTask(String phone, int type)
    {
        this.phone = phone;
        this.type = type;
    }
    
    public int requestCheckCode()
    {
        CoreCloudDef.CoreSendParam param = new CoreCloudDef.CoreSendParam();
        param.szMobile = phone;
        // The type is an int assigned to szType as is; its range is not checked here.
        param.szType = type;
        
        Log.d("GETCAPTCHATASK", String.format("start, phone=[%s], type=[%s]", phone, type));
        
        int result = CoreCloudAPI.getInstance().getCheckCode(param);
        
        Log.d("GETCAPTCHATASK", String.format("end, result=[%s]", result));
        
        return result;
    }
    
}
