/*
 * Performs one synchronous P2P login against the shared P2pManager state and returns its code and
 * token. execute first waits, up to 200 polls of 100 ms (20 s) each, for a running logout,
 * teardown or initialization to finish, and re-reads the wrapper from the manager when needed. It
 * then checks the arguments and the Initialized status, sets LoggingIn, logs in by token if one is
 * given or else by account, and leaves the status at LoggedIn on code 0 or back at Initialized
 * otherwise.
 */
package com.arcsoft.closeli.p2p;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.p2p.P2PWrapper;

class LoginTask {
	private final String account;
	private final String password;
	private P2PWrapper p2pWrapper;
	private final String token;
	private final String unifiedId;

	public LoginTask(P2PWrapper p2pWrapper, String account, String unifiedId, String password, String token) {
		this.p2pWrapper = p2pWrapper;
		this.account = account;
		this.password = password;
		this.token = token;
		this.unifiedId = unifiedId;
	}

	/**
	 * Returns the native AccessToken code, or -20 when the call throws; the log records only
	 * whether the token is empty, not the token itself.
	 */
	private int loginViaToken(String appId) {
		Log.d("LOGINP2PTASK", "login via token start");
		int result = -20;
		try{
			Log.d("LOGINP2PTASK", String.format("access token start: isTokenEmpty=[%s], self=[%s], unified=[%s]", TextUtils.isEmpty(token), appId, unifiedId));
			result = p2pWrapper.AccessToken(2, this.unifiedId, this.token, appId);
			Log.d("LOGINP2PTASK", "access token end");
		} catch (Exception e){
			Log.info("LOGINP2PTASK", e, "login via token occur unexpected error");
		} finally {
			Log.d("LOGINP2PTASK", "login via token end, result: " + result);
		}
		return result;
	}
	
	private int loginViaAccount(String appId){
		Log.d("LOGINP2PTASK", "login via account start");
		int result = -20;
		try{
			Log.d("LOGINP2PTASK", String.format("login start: self=[%s], account=[%s], unified=[%s]", appId, account, unifiedId));
			boolean isUnified = !TextUtils.isEmpty(unifiedId);
			if (isUnified){
				result = p2pWrapper.Login(2, unifiedId, password, appId, appId, appId);
			} else {
				if (account.contains("@")){
					result = p2pWrapper.Login(1, account, password, appId, appId, appId);
				} else {
					result = p2pWrapper.Login(0, account, password, appId, appId, appId);
				}
			}
			Log.d("LOGINP2PTASK", "login end");
		} catch (Exception e){
			Log.info("LOGINP2PTASK", e, "login via accout occur unexpected error");
		} finally {
			Log.d("LOGINP2PTASK", "login via account end, result: " + result);
		}
		return result;
	}
	
	public LoginP2pResult execute() {
		Log.d("LOGINP2PTASK", "LoginTask start");
		// Code -100 is kept whenever no login is attempted: bad arguments, wrong status or no self
		// resource id.
		LoginP2pResult loginResult = new LoginP2pResult(-100, unifiedId);
		if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_LoggingOut) {
            Log.d("LOGINP2PTASK", "LoginTask waiting for logout");
			for (int i = 0; i < 200; i++){
				if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_LoggingOut){
					SystemClock.sleep(100);
				} else {
					break;
				}
			}
            Log.d("LOGINP2PTASK", "LoginTask waiting for logout end");
		}
		
		if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Uninitializing) {
            Log.d("LOGINP2PTASK", "LoginTask waiting for uninit");
			for (int i = 0; i < 200; i++){
				if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Uninitializing){
					SystemClock.sleep(100);
				} else {
					break;
				}
			}
			// The wrapper captured at construction is the one releaseResources stops, so it is
			// dropped and read again below; if uninit has already replaced the singleton, the new
			// manager's wrapper is null and the invalid-args branch is taken.
			p2pWrapper = null;
            Log.d("LOGINP2PTASK", "LoginTask waiting for uninit end");
		}
		
		if (p2pWrapper == null) {
			Log.d("LOGINP2PTASK", "LoginTask wrapper == null");
			if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Initializing) {
				Log.d("LOGINP2PTASK", "LoginTask waiting for StartP2p start");
				for (int i = 0; i < 200; i++){
					if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Initializing){
						SystemClock.sleep(100);
					} else {
						break;
					}
				}
				Log.d("LOGINP2PTASK", "LoginTask waiting for StartP2p end");
			}
			p2pWrapper = P2pManager.getInstance().getP2pWrapper();
		}
		
		// Goes on only with a wrapper, at least one of account or unifiedId, and at least one of
		// password or token.
		if (!(p2pWrapper == null || (TextUtils.isEmpty(account) && TextUtils.isEmpty(unifiedId)) || (TextUtils.isEmpty(password) && TextUtils.isEmpty(token)))) {
			if (P2pManager.getInstance().getP2pStatus() != P2pManager.Status_Initialized) { 
				Log.w("LOGINP2PTASK", "LoginTask invalid p2p status:" + P2pManager.getInstance().getP2pStatus());
				// Another login is in progress, so the result keeps -100 and is flagged to be
				// ignored.
				if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_LoggingIn) {
					loginResult.setIgnoreResult(true);
				}
			} else {
				String selfAppId = P2pManager.getInstance().getSelfResouceId();
				if (TextUtils.isEmpty(selfAppId)) {
					Log.w("LOGINP2PTASK", "LoginTask invalid selfAppId:" + selfAppId);
				} else {
					P2pManager.getInstance().setP2pStatus(P2pManager.Status_LoggingIn);
					// Concurrent execute calls during this pause see LoggingIn and return an
					// ignored result.
					SystemClock.sleep(500);
					// A token wins over a password when both are set.
					if (!TextUtils.isEmpty(token)) {
						int result = loginViaToken(selfAppId);
						loginResult.setCode(result);
						if (result == 0) {
							loginResult.setToken(p2pWrapper.GetToken());
						}
					} else {
						int result = loginViaAccount(selfAppId);
						loginResult.setCode(result);
						if (result == 0){ 
							loginResult.setToken(p2pWrapper.GetToken());
						}
					}
					if (loginResult.getCode() == 0) {
						P2pManager.getInstance().setP2pStatus(P2pManager.Status_LoggedIn);
					} else {
						P2pManager.getInstance().setP2pStatus(P2pManager.Status_Initialized);
					}
				}
			}
		} else {
			Log.w("LOGINP2PTASK", String.format("LoginTask invalid args: %s, %s, isPasswordEmpty=[%s]", p2pWrapper, unifiedId, TextUtils.isEmpty(password)));
		}
		return loginResult;
	}
}
