/*
 * Static helpers over Environment and StatFs: a mounted-state check, the free bytes on a path, and
 * the absolute paths of external storage and the system root.
 */
package com.iflytek.yd.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sd卡辅助类
 * 
 * 
 */
public class SDCardHelper {
	/**
	 * 获取手机的SD卡状态
	 * 
	 * @return True表示SD卡已经载入,否则未载入
	 */
	public static boolean checkSDCardStatus() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取参数对应的磁盘空间大小
	 * @param path
	 * @return
	 */
	public static long getAvailableSpace(String path) {
		// 进行sd卡空间查询
		final StatFs statFs = new StatFs(path);
		final int unitSize = statFs.getBlockSize();
		// Four blocks are held back: 1000 free blocks of 4096 bytes give 996 × 4096 = 4,079,616
		// bytes, and fewer than four free blocks give a negative result.
		final long freeBlocks = statFs.getAvailableBlocks() - 4L;
		return freeBlocks * unitSize;
	}
	
	/**
	 * 获取外部存储的根目录
	 * 
	 * @return 绝对路径
	 */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	/**
	 * 获取根目录地址
	 * 
	 * @return 绝对路径
	 */
	public static String getRootDirectory() {
		return Environment.getRootDirectory().getAbsolutePath();
	}

}
