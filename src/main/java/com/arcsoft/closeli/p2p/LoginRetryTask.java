/*
 * Runs on a background thread and calls loginP2p with the stored credentials every ten seconds. It
 * stops when a result ends the retries or when the shared state is marked idle by other code.
 */
package com.arcsoft.closeli.p2p;

import android.os.SystemClock;

/**
 * P2P登录重试
 *
 */
class LoginRetryTask implements Runnable {

	private final String account;
	private final String password;
	private final String token;
	final P2pManager.BackgroundLoginTask state;

	LoginRetryTask(P2pManager.BackgroundLoginTask p2pInit, String acctId, String pwd, String xmpp) {
		this.state = p2pInit;
		this.account = acctId;
		this.password = pwd;
		this.token = xmpp;
	}

	@Override
	public void run() {
		// The shared idle flag is checked before each attempt, so setting it from outside stops
		// the loop after the current attempt.
		while(!state.idle) {
			LoginP2pResult result = P2pManager.getInstance().loginP2p(null, account, password, token);
			// stop retrying on success (0) or when a login is already in progress (-2)
			if(result.getCode() == 0 || result.getCode() == -2) {
				state.idle = true;
			} else {
				// Any other result code waits 10 × 1000 ms, ten seconds, before the next attempt.
				SystemClock.sleep(10*1000);
			}
		}
	}
}
