/*
 * Declares how to start, check and cancel a thread, and how to add Bundle packets paired with
 * IPCCallbacks.
 */
package com.cmcc.hysso.service;

import android.content.Context;
import android.os.Bundle;

public interface SsoServiceDao {
	void cancelThread();

	void start(Context context);

	boolean isAlive();

	void addPacket(Bundle args, IPCCallback callback);
}
