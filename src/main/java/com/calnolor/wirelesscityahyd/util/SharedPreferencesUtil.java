/*
 * Wraps one private SharedPreferences file, named by the caller or "wireless_city" by default, for
 * storing and reading strings. The constructor opens the file and creates one Editor that add,
 * addAll and getEditor callers all share, and each write commits synchronously before returning.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesUtil {

	public static final String DEFAULT_FILENAME="wireless_city";
	private SharedPreferences sp=null;
	private Editor editor=null;
	
	
	public SharedPreferencesUtil(Context context,String fileName){
		sp=context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor=sp.edit();
	}
	public SharedPreferencesUtil(Context context){
		this(context,DEFAULT_FILENAME);
	}
	public SharedPreferences getSharedPreferences(){
		return sp;
	}
	public Editor getEditor(){
		return editor;
	}
	/**
	 * All pairs are staged on the shared Editor first and written in a single commit.
	 */
	public void addAll(Map<String, String> keyValuePairs){
		
		Iterator<String> it=keyValuePairs.keySet().iterator();
		while(it.hasNext()){
			String key=it.next();
			editor.putString(key, keyValuePairs.get(key));
		}
		editor.commit();
	}
	public void add(String key,String value){
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * A missing key returns an empty string rather than null.
	 */
	public String get(String key){
		if(sp!=null){
			return sp.getString(key, "");
		}else{
			return null;
		}
	}
	public String get(String key,String defaultValue){
		if(sp!=null){
			return sp.getString(key, defaultValue);
		}else{
			return null;
		}
	}
	
}
