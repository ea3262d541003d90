package com.iflytek.yd.system;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.iflytek.yd.log.Logging;

/**
 * Reads the preferred access point from the system's APN table.
 */
public class ApnManager {
	/**
	 * The system's preferred APN; only the proxy and login columns are read.
	 */
	private static final Uri PREFER_APN = Uri.parse("content://telephony/carriers/preferapn");
	private final Context mContext;

	public ApnManager(Context context, SimInfoManager simInfo) {
		mContext = context;
	}

	/** The preferred APN, or null when the system does not let it be read. */
	public APNEntity getDefaultAPN() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(PREFER_APN,
					new String[] { "proxy", "port", "user", "password" }, null, null, null);
			// Only the first row is used; an empty result gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return new APNEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3));
			}
		} catch (Exception e) {
			// Any failure of the query is logged and gives null.
			Logging.d("ApnManager", "getDefaultAPN " + e);
		} finally {
			// The cursor is closed on every path, the early return included.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
