/*
 * Finds the first line of /proc/cpuinfo containing Features, caches it in a static field, and
 * reports NEON support by searching that line for neon in lowercase or uppercase. If no such line
 * exists or reading fails, the cache stays null, so the file is read again on the next call.
 */
package com.iflytek.yd.system;

import com.iflytek.yd.log.Logging;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuFeature {
	private static final String TAG = "SPEECH_CpuFeature";
	private static String mCpuFeature = null;
	public static String getCpuFeature(){
		if (null == mCpuFeature){
			readCpuInfo();
		}
		return mCpuFeature;
	}
	
	
	public static boolean isARM_NEON(){
		
		boolean isArmVfp = false;
		if (null == mCpuFeature){
			readCpuInfo();
		}
		
		
		if (null !=mCpuFeature){
			if (mCpuFeature.contains("neon") || mCpuFeature.contains("NEON") ){
				isArmVfp = true;
			}
		}
		
		
		return isArmVfp;
	}
	
	private static void readCpuInfo(){
		try{
			FileReader fileReader = new FileReader("/proc/cpuinfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			
			String str = bufferedReader.readLine();
			
			while(null != str){
				if (str.contains("Features")){
					mCpuFeature = str;
					break;
				}
				str = bufferedReader.readLine();
			}
			
			bufferedReader.close();
		}catch(Exception e){
			 Logging.e(TAG,"",e);
		}
		Logging.d(TAG, "CPU INFO:" + mCpuFeature);
	}
}
