/*
 * Finds and kills two helper processes of this app: the one whose ps line contains app_bin, and
 * the :daemon service process. Each finder runs ps, scans for a line with the package name plus
 * its marker, and reads the pid from that line.
 */
package com.ralreno.oncon.daemon;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class DaemonUtil {
	public static void killDaemon(Context context) {
		// The two steps sit in separate try blocks, so the second kill still runs if finding or
		// killing the first one fails.
		try {
			int pid = getDaemonPid(context);
			if (0 != pid) {
				android.os.Process.killProcess(pid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int pid = getDaemonServicePid(context);
			if (0 != pid) {
				android.os.Process.killProcess(pid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getDaemonPid(Context context) {
		String line = "";
		String pid = "";
		int result = 0;
		BufferedReader br = null;
		try {
			Process p = Runtime.getRuntime().exec("ps");
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Stops at the first line with both the package name and app_bin, so with several
			// matches only the first is used. With no match, line ends as null, the tokenizer
			// throws, and the catch leaves the result at 0.
			do {
				line = br.readLine();
			} while (line != null
					&& !(line.contains(context.getPackageName()) && line.contains("app_bin")));

			// the pid is the second column of the ps output
			StringTokenizer st = new StringTokenizer(line);
			// For a line such as u0_a123 4567 210 ..., index 0 is the user name and index 1 yields
			// 4567.
			for (int i = 0; st.hasMoreTokens(); i++) {
				pid = st.nextToken();
				if (i == 1) {
					break;
				}
			}
			if (!TextUtils.isEmpty(pid)) {
				result = Integer.parseInt(pid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	private static int getDaemonServicePid(Context context) {
		String line = "";
		String pid = "";
		int result = 0;
		BufferedReader br = null;
		try {
			Process p = Runtime.getRuntime().exec("ps");
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Same scan as getDaemonPid, but it matches :daemon, the suffix Android adds to the
			// name of a separate service process.
			do {
				line = br.readLine();
			} while (line != null
					&& !(line.contains(context.getPackageName()) && line.contains(":daemon")));

			// the pid is the second column of the ps output
			StringTokenizer st = new StringTokenizer(line);
			for (int i = 0; st.hasMoreTokens(); i++) {
				pid = st.nextToken();
				if (i == 1) {
					break;
				}
			}
			if (!TextUtils.isEmpty(pid)) {
				result = Integer.parseInt(pid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
