/*
 * Holds the srcId of a camera removal together with its result code; the code can be replaced
 * afterward through setCode while srcId stays fixed.
 */
package com.arcsoft.closeli.esd;

public class RemoveCameraResult {
    
    private int code;
    private String srcId;

    public RemoveCameraResult(int code, String srcId){
        this.code = code;
        this.srcId = srcId;
    }
    
    public int getCode(){
        return code;
    }
    
    public String getSrcId(){
        return srcId;
    }
    
    public void setCode(int code){
        this.code = code;
    }
    
}
