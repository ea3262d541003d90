/*
 * Wraps the integer result code of a newsletter subscription change; setCode can replace the code
 * later.
 */
package com.arcsoft.closeli.cloud;

public class SubscribeNewsletterResult
{
    
    private int code;
    
    public SubscribeNewsletterResult(int code)
    {
        super();
        this.code = code;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public void setCode(int code)
    {
        this.code = code;
    }
    
}
