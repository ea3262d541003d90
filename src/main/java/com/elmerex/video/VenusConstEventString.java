/*
 * Holds string constants only, used as action names for widget clicks and reloads, notification
 * clicks and data requests, the search button and appointment broadcasts. Senders and receivers
 * match these strings exactly, so each value must stay distinct and be the same on both sides. The
 * class has no logic or state.
 */
package com.elmerex.video;

public class VenusConstEventString {
	// Widget的相关事件的监听 start
	public static final String WIDGETS_PULL_NET = "com.elmerex.mobilevideo3.widgetNetRequest";
	public static final String ACTION_WIDGET_RELOAD_SKIN = "com.elmerex.mobilevideo3.widgetsreloadskin";
	
	// click event
		public static final String ACTION_WIDGET_CONFIG_INFO = "com.elmerex.mobilevideo3.widgetsConfigInfo";
		
		/**
		 * Each _1_5 constant has a _1_4 twin whose value differs only in its last digits, so a
		 * receiver must compare the whole string to tell them apart.
		 */
		public static final String CLICK_Item_UP_1_5 = "com.elmerex.mobilevideo3.btnup15";
		public static final String CLICK_Item_UP_1_4 = "com.elmerex.mobilevideo3.btnup14";
		public static final String CLICK_Item_DOWN_1_5 =  "com.elmerex.mobilevideo3.btndown15";
		public static final String CLICK_Item_DOWN_1_4 =  "com.elmerex.mobilevideo3.btndown14";
		
		public static final String CLICK_First_ACTION_1_5 = "com.elmerex.mobilevideo3.clickFirstLine15";
		public static final String CLICK_First_ACTION_1_4 = "com.elmerex.mobilevideo3.clickFirstLine14";
		
		public static final String CLICK_Second_ACTION_1_5 = "com.elmerex.mobilevideo3.clickSecondLine15";
		public static final String CLICK_Second_ACTION_1_4 = "com.elmerex.mobilevideo3.clickSecondLine14";
		
		public static final String CLICK_Img_ACTION_1_5 = "com.elmerex.mobilevideo3.clickImgLine15";
		public static final String CLICK_Img_ACTION_1_4 = "com.elmerex.mobilevideo3.clickImgLine14";
		
		
		/**
		 * Numbered item actions, one string per item, so the action alone shows which of items 1
		 * to 3 was clicked.
		 */
		public static final String CLICK_ITEM_TEXT_1 = "com.elmerex.mobilevideo3.textItem1";
		public static final String CLICK_ITEM_TEXT_2 = "com.elmerex.mobilevideo3.textItem2";
		public static final String CLICK_ITEM_TEXT_3 = "com.elmerex.mobilevideo3.textItem3";

		public static final String ACTION_WIDGET_ITEM_UP_1_5 = "com.elmerex.mobilevideo3.itemup15";
		public static final String ACTION_WIDGET_ITEM_UP_1_4 = "com.elmerex.mobilevideo3.itemup14";
	    /**
	     * Only the item up and down actions have a _2_4 variant; the button, line and image click
	     * groups above stop at _1_5 and _1_4.
	     */
	    public static final String ACTION_WIDGET_ITEM_UP_2_4 = "com.elmerex.mobilevideo3.itemup24";
		public static final String ACTION_WIDGET_ITEM_DOWN_1_5 = "com.elmerex.mobilevideo3.itemdown15";
		public static final String ACTION_WIDGET_ITEM_DOWN_1_4 = "com.elmerex.mobilevideo3.itemdown14";
		public static final String ACTION_WIDGET_ITEM_DOWN_2_4 = "com.elmerex.mobilevideo3.itemdown24";
		
	    public static final String CLICK_ITEM_IMAGE_1 = "com.elmerex.mobilevideo3.imageItem1";
		public static final String CLICK_ITEM_IMAGE_2 = "com.elmerex.mobilevideo3.imageItem2";
		public static final String CLICK_ITEM_IMAGE_3 = "com.elmerex.mobilevideo3.imageItem3";
		
		
		/**
		 * Click on the wait view's text; unlike its neighbours it has one variant only.
		 */
		public static final String WAITVIEW_TEXT_CLICK24 = "com.elmerex.mobilevideo3.clickWaitViewText";
	//Notification 的相关定义 start
	//监听第一个Text item的点击
	 public static final  String CLICK_NOTIFICATIONTEXT_ACTION="com.elmerex.mobilevideo3.notificaticustomTextonclick";
	 //监听第一个进度条区域的点击
	 public static final  String CLICK_NOTIFICATIONPROCESS_ACTION="com.elmerex.mobilevideo3.notificaticustomProcessonclick";
	 
	 //监听notification区域的点击
	 public static final  String CLICK_NOTIFICATION_ACTION="com.elmerex.mobilevideo3.notificationclick";
	   
	 //Noti获取服务器请求点击的事件
	 public static final String NOTIFICATION_NET_GETDATA = "com.elmerex.mobilevideo3.notification.getNetData";
	 
	 //Noti根据请求结果来分发点击的事件名称定义
	 /* 1.下载完成事件
	  * 2.昨日新增数据
	  * 3.社区
	  * */
	 public static final String CLICK_NOTIFICATION_EVENT_DOWNCOMPLETE = "com.elmerex.mobilevideo3.downcomplete";
	 /**
	  * Changing a value breaks any receiver still matching the old string, though renaming the
	  * constant does not.
	  */
	 public static final String CLICK_NOTIFICATION_EVENT_PULLNEW    = "com.elmerex.mobilevideo3.pullnews";
	 public static final String CLICK_NOTIFICATION_EVENT_COMMUNITY = "com.elmerex.mobilevideo3.community";
	  
	 //Search图标的点击事件
	public static final String SEARCH_BTN_CLICK = "com.elmerex.mobilevideo3.clickSearchBtn";
	//预约相关的广播接收
	public static final String appointmentclick = "com.elmerex.mobilevideo3.appointmentclick";
}
