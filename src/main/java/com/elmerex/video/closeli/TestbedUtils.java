/*
 * Checks whether external storage is mounted and still has at least the requested number of bytes
 * free for recordings.
 */
package com.elmerex.video.closeli;

import android.os.Environment;
import android.os.StatFs;

/**
 *    录像用的存储工具
 */
public class TestbedUtils
{
	/**
	 *  外部存储是否还有 size 字节可用；没有挂载时为 false
	 */
	public static boolean IsThereEnoughSpace(long size){
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return false;
		}
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return statFs.getAvailableBytes() >= size;
	}
}
