/*
 * Turns the newsletter subscription on or off with one SDK call and wraps its result code in a
 * SubscribeNewsletterResult.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Log;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

class SubscribeNewsletterTask
{
    
    private final boolean subscribe;
    
    public SubscribeNewsletterTask(boolean subscribe)
    {
        this.subscribe = subscribe;
    }
    
    public SubscribeNewsletterResult subscribe()
    {
        Log.d("SUBSCRIBENEWSLETTER", String.format("start: subscribe=[%s]", subscribe));
        
        // The SDK takes an int flag, so true is sent as 1 and false as 0.
        int r = CoreCloudAPI.getInstance().changeSubscribe(subscribe ? 1 : 0);
        
        SubscribeNewsletterResult result = new SubscribeNewsletterResult(r);
        
        Log.d("SUBSCRIBENEWSLETTER", String.format("end, result=[%s]", result.getCode()));
        
        return result;
    }
    
}
