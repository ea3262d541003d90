/*
 * Small static helpers for hiding the soft keyboard and for getting date and time formatters.
 */
package com.elmerex.video.closeli.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 *    系统轻量级工具
 */
public class SystemUtils
{
	/**
	 *  隐藏软键盘
	 */
	public static void hideSoftwareKeyboard(Activity act, View anchorView){
		try
		{
			if (anchorView == null){
				// A null anchor falls back to the decor view, whose window token belongs to the
				// whole activity window.
				anchorView = act.getWindow().getDecorView();
			}
			InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(anchorView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 *  取得系统日期格式器
	 */
	public static DateFormat getDateFormat(Context context){
		return android.text.format.DateFormat.getDateFormat(context);
	}
	
	public static SimpleDateFormat getTimeFormat(){
		// A new instance is made on each call, because SimpleDateFormat is not thread-safe; the
		// output looks like "14:05:09 GMT+08:00" in the default locale and time zone.
		return new SimpleDateFormat("HH:mm:ss z");
	}
	
}
