/*
 * Installs an executable from the app's assets into a private directory, and shuts the app down
 * together with that binary's process. install copies the asset through copyFile and sets its mode
 * with a chmod shell command. shutdown finds the binary's pid by piping ps through grep in a
 * shell, kills that process and then kills the app's own process.
 */
package com.ralreno.oncon.daemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Command {
	private static final String TAG = Command.class.getSimpleName();

	private static void copyFile(File dstName, InputStream ins, String chmod)
			throws IOException, InterruptedException {
		String dstpath = dstName.getAbsolutePath();
		FileOutputStream out = new FileOutputStream(dstpath);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read reports end of stream.
		while ((length = ins.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.close();
		ins.close();
		Log.d(TAG, "chmod " + chmod + " " + dstpath);
		// chmod runs after the copy so the file gets its mode; for example, 0755 gives rwxr-xr-x.
		// waitFor blocks until chmod exits, so install returns only after the mode is set.
		Process pb = Runtime.getRuntime().exec("chmod " + chmod + " " + dstpath);
		pb.waitFor();
	}

	public static void copyAssets(Context ctx, String fileName, 
			File dstName, String chmod) throws IOException, InterruptedException {
		InputStream ins = ctx.getAssets().open(fileName);
		copyFile(dstName, ins, chmod);
	}
	
	/**
	 * 从assets安装可执行文件
	 * @param ctx
	 * @param binDir
	 * @param binName
	 * @return
	 */
	public static boolean install(Context ctx, String binDir, String binName) {
		boolean installOK = false;
		// Only ARM ABIs get the binary; any other ABI returns false without copying.
		if (Build.CPU_ABI.startsWith("arm")) {
			try {
				File bin = new File(ctx.getDir(binDir, Context.MODE_PRIVATE), binName);
				// Returns true only for a fresh copy. A binary that already exists is left as it
				// is and reported as false, and so is any failure.
				if (bin.exists()) {
					Log.d(TAG, "binary has existed");
				} else {
					Log.d(TAG, "filename:" + bin.getAbsolutePath());
					copyAssets(ctx, binName, bin, "0755");
					installOK = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "installBinary failed: " + e.getMessage(), e);
			}
		}
		return installOK;
	}
	
	/**
	 * 关闭app和service
	 * @param context
	 */
	public static void shutdown(Context context) {		
		context.getPackageManager().setApplicationEnabledSetting(
				context.getPackageName(),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);	
		int pid = getPid();		
		if (0 != pid) {
			android.os.Process.killProcess(pid);
		}				
		killApp(context);
		Intent i = new Intent("ONCONIM_WAKEUP");
		context.sendBroadcast(i);
	}

    private static void killApp(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(context.getApplicationContext().getPackageName());
        // This kills the calling process itself, so in shutdown it comes after the binary's pid
        // has been killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
	
	private static int getPid() {
		int pid = 0;
		Process exeRSH = null;
		DataOutputStream os = null;
		InputStream is = null;
		try {
			exeRSH = Runtime.getRuntime().exec("sh");
			os = new DataOutputStream(exeRSH.getOutputStream());
			is = exeRSH.getInputStream();
			// grep keeps ps lines that name both the package and app_bin, and cut keeps characters
			// 10 to 14, where this ps layout puts the pid. The exit line lets the shell end.
			os.writeBytes("ps | grep 'com.ralreno.onconim' | grep 'app_bin' | cut -c 10-14\n");
			os.writeBytes("exit\n");
			os.flush();
			// Waits for the shell to exit after the command and the exit command are written.
			exeRSH.waitFor();
			// This check reads the first byte of output, and parsing starts from that byte.
			int b = is.read();
			if (b != -1) {
				byte first = (byte) b;
				byte[] buffer = new byte[1 + is.available()];
				buffer[0] = first;
				is.read(buffer, 1, buffer.length - 1);
				// With no output, pid stays 0, which shutdown treats as nothing to kill. The
				// trimmed text has to be a single integer.
				pid = Integer.parseInt(new String(buffer).trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return pid;
	}
}
