/*
 * Logs the shared P2P session out on the caller's thread, setting LoggingOut around the native
 * Logout call so a concurrent LoginTask waits, then Initialized.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.Log;
import com.arcsoft.p2p.P2PWrapper;

class LogoutTask {
	private final P2PWrapper p2pWrapper;

	public LogoutTask(P2PWrapper p2pWrapper) {
		this.p2pWrapper = p2pWrapper;
	}

	public void logout() {
		Log.d("LOGOUTP2PTASK", "LogoutTask start");
		try {
			if (p2pWrapper == null) {
				Log.d("LOGOUTP2PTASK", "LogoutTask invalid args");
			} else {
				// Skipped when a logout is already running; if Logout throws, the status stays
				// LoggingOut and the exception is only logged.
				if (P2pManager.getInstance().getP2pStatus() != P2pManager.Status_LoggingOut) { 
					Log.d("LOGOUTP2PTASK", "LogoutTask processing logout");
					P2pManager.getInstance().setP2pStatus(P2pManager.Status_LoggingOut);
					p2pWrapper.Logout(false);
					P2pManager.getInstance().setP2pStatus(P2pManager.Status_Initialized);
					Log.d("LOGOUTP2PTASK", "LogoutTask success");
				}
			}
		} catch (Exception e){
			Log.info("LOGOUTP2PTASK", e, "LogoutTask unknown error");
		}
	}
}
