/*
 * Serializable pair of a label and an id. The picker draws the label from getShowConetnt and hands
 * the whole object to its select listener.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import java.io.Serializable;

public class Pickers  implements Serializable{
	/**
	 * 显示的内容
	 */
	private String   showContent;
    /**
     * 选择的值
     */
    private String   showId;
    public Pickers() {  
	} 
	public   String  getShowConetnt()
    {
    	  return  showContent;
    }
    public   String  getShowId()
    {
    	  return showId;
    }
	public  Pickers(String showConetnt,String showId)
    {
    	   this.showContent=showConetnt;
    	   this.showId=showId;
    }
}
