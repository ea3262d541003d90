/*
 * Carries an application context and an address string to a background thread, where run hands
 * both to the given InitP2pTask's initP2p and does nothing else.
 */
package com.arcsoft.closeli.p2p;

import android.content.Context;

/**
 * 在后台线程中执行 P2P 初始化
 *
 */
class P2pBackgroundTask implements Runnable {

	private final Context context;
	private final String value;
	final P2pManager.InitP2pTask callback;

	P2pBackgroundTask(P2pManager.InitP2pTask p2pInit, Context appContext, String localAddr) {
		this.callback = p2pInit;
		this.context = appContext;
		this.value = localAddr;
	}

	@Override
	public void run() {
		callback.initP2p(context, value);
	}
}
