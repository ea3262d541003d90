/*
 * Runs one worker thread that takes command packets from a bounded queue and carries out sign-on
 * commands for client apps: app signature checks, token requests by stored key, handshake or
 * password, user lists, SSO cleanup and account requests. run() stores each packet's bundle and
 * callback in shared fields. Every handler reads its inputs from that bundle and replies by adding
 * result keys to the same bundle and passing it to the callback. Network work goes through request
 * objects whose ResultCallback implementations finish the job, often saving user data in
 * UserInfoStore before replying. start(Context) must be called so the context is set before the
 * loop runs, while addPacket may be called from other threads.
 */
package com.cmcc.hysso.service.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcc.hysso.config.AppConfig;
import com.cmcc.hysso.auth.AppInfoHelper;
import com.cmcc.hysso.auth.AppSignCheckRequest;
import com.cmcc.hysso.auth.BusinessUserRequest;
import com.cmcc.hysso.auth.ChangePasswordRequest;
import com.cmcc.hysso.auth.CleanSsoRequest;
import com.cmcc.hysso.auth.DataSmsHandshake;
import com.cmcc.hysso.auth.ErrorMessages;
import com.cmcc.hysso.auth.KeyHandlerNative;
import com.cmcc.hysso.auth.KsLoginRequest;
import com.cmcc.hysso.auth.PasswordCodeRequest;
import com.cmcc.hysso.auth.PasswordLoginRequest;
import com.cmcc.hysso.auth.PasswordSmsRequest;
import com.cmcc.hysso.auth.ServicePasswordRequest;
import com.cmcc.hysso.auth.SmsCodeLoginRequest;
import com.cmcc.hysso.auth.UpdateKsRequest;
import com.cmcc.hysso.auth.UserInfoStore;
import com.cmcc.hysso.auth.ValidCodeRequest;
import com.cmcc.hysso.auth.WapHandshake;
import com.cmcc.hysso.auth.AuthCallbacks.ResultCallback;
import com.cmcc.hysso.packet.CommandPacket;
import com.cmcc.hysso.util.AppSignUtil;
import com.cmcc.hysso.util.CodecUtil;
import com.cmcc.hysso.util.Logger;
import com.cmcc.hysso.util.NetworkUtil;
import com.cmcc.hysso.util.PackageSignatureUtil;
import com.cmcc.hysso.util.PrefStore;
import com.cmcc.hysso.util.TimeWindowUtil;
import com.cmcc.hysso.service.IpcCallback;
import com.cmcc.hysso.service.SsoServiceDao;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SsoServiceDao: callers enqueue work through addPacket and stop the loop through
 * cancelThread.
 */
public class BusinessThread extends Thread implements SsoServiceDao {
	/**
	 * Holds at most 30 packets; put() in addPacket blocks the caller while the queue is full
	 * rather than dropping a command.
	 */
	private BlockingQueue<CommandPacket> packetQueue = new LinkedBlockingQueue<CommandPacket>(
			30);
	/**
	 * Checked only between packets, so after cancelThread the thread still waits in take() until
	 * one more packet arrives and is handled.
	 */
	private boolean running = true;
	/**
	 * Request bundle of the packet being handled; run() replaces it for each packet, and the reply
	 * helpers write result keys into it and send it back.
	 */
	Bundle bundle;
	IpcCallback callback;
	Context context;
	/**
	 * Set from each packet in run(); the handlers read appid from the bundle instead.
	 */
	private String appId;

	/**
	 * Finishes a handshake, password, code or key-update request. On success it stores the user
	 * and replies with a token; on failure it counts attempts and tries the next login channel the
	 * request allows.
	 */
	private class HandShakeCallback implements ResultCallback {
		private String appKey;
		private String sipFlag;
		private String userName;
		private String loginChannel;

		/**
		 * The values are kept so that a retry over another channel in handleRetry reuses the same
		 * app key, sip flag and requested user.
		 */
		public HandShakeCallback(String appKey, String sipFlag, String userName,
				String loginChannel) {
			this.appKey = appKey;
			this.sipFlag = sipFlag;
			this.userName = userName;
			this.loginChannel = loginChannel;
		}

		/**
		 * Falls back in the order wap, datasms, mannal, skipping any channel the request's
		 * logintype does not allow. For any other channel, including mannal and servicepassword,
		 * it goes straight to sending resultCode.
		 */
		private void handleRetry(String loginChannel, int resultCode) {
			if ("wap".equals(loginChannel)) {
				// With logintype "wap,mannal" this returns mannal because datasms is absent, so
				// handleShake replies with the user list.
				String newLoginChannel = resolveLoginChannel("datasms");
				if (!"disabled".equals(newLoginChannel)) {
					handleShake(appKey, sipFlag, userName, newLoginChannel);
					return;
				} else {
					newLoginChannel = resolveLoginChannel("mannal");
					if (!"disabled".equals(newLoginChannel)) {
						handleShake(appKey, sipFlag, userName, newLoginChannel);
						return;
					}
				}
			} else if ("datasms".equals(loginChannel)) {
				String newLoginChannel = resolveLoginChannel("mannal");
				if (!"disabled".equals(newLoginChannel)) {
					handleShake(appKey, sipFlag, userName, newLoginChannel);
					return;
				}
			}
			// Reached when no fallback channel is left; the caller's failure code goes out
			// unchanged.
			sendErrorCode(resultCode);
		}

		/**
		 * 103000 means the request succeeded and carries the user. 103200, which the log marks as
		 * an updateks return, is handled by building a token from locally stored user data. Any
		 * other code is treated as a failure.
		 */
		@Override
		public void onResult(Bundle res) {
			int resultCode = res.getInt("resultCode");
			String sipApp = bundle.getString("issipapp"); // 是否sipApp，用户带回来的数据

			String mType = res.getString("msisdn");
			String mType_Email = res.getString("email");
			if (103000 == resultCode) {
				String username = res.getString("username");
				String password;
				Logger.debug("request username =  " + userName
						+ ",return  username =  " + username);
				// A success without a username is treated like a failure with code 102223, so
				// another channel may still be tried.
				if (TextUtils.isEmpty(username)) {
					handleRetry(loginChannel, 102223);
				} else {
					String passId = res.getString("passid");
					// The passid is saved even when the returned user turns out not to match the
					// requested one.
					UserInfoStore.updatePassId(context, passId);
					// A caller who named a user only gets a token for that user. A different
					// returned name leads to the user list on manual login, or to 102210
					// otherwise.
					if (!TextUtils.isEmpty(userName)
							&& !username.equals(userName)) {
						String loginType = bundle
								.getString("logintype");
						if (!TextUtils.isEmpty(loginType)
								&& loginType.indexOf("mannal") != -1) {
							// 手工登录时返回用户列表
							if ("2".equals(sipApp)) {
								// Sip apps (issipapp 2) get the user-list code without a list.
								sendUserList(null);
							} else {
								sendUserList(UserInfoStore
										.getUserList(context));
							}
						} else {
							sendErrorCode(102210);
						}
					} else {
						// Only sip apps receive the platform's password in the reply; other apps
						// get an empty string.
						if ("2".equals(sipApp)) {
							password = res.getString("password");
						} else {
							password = "";
						}

						// The stored sequence number is the platform's value plus one. For
						// example, a returned sqn of 41 is saved and used for the token as 42.
						long sqn = res.getLong("sqn");
						sqn = sqn + 1;

						boolean isUKey = UserInfoStore.isUkeyChannel(loginChannel);

						String appId = bundle.getString("appid");
						UserInfoStore.saveUserInfo(context, username, passId, appId, isUKey, loginChannel); // 手机号存入
						UserInfoStore.setCurrentUser(context, username, appId);
						UserInfoStore.setSqn(context, username, appId, sqn);

						// The msisdn and email aliases are stored under the same passid and sqn.
						// Each setCurrentUser call overrides the previous one, so the current user
						// ends up as the email if present, else the msisdn, else the username.
						if (!TextUtils.isEmpty(mType) && !"null".equalsIgnoreCase(mType)
								&& !mType.equals(username)) {
							// 同时保存平台返回的手机号
							UserInfoStore.saveUserInfo(context, mType, passId, appId, isUKey,loginChannel);
							UserInfoStore.setCurrentUser(context, mType, appId);
							UserInfoStore.setSqn(context, mType, appId, sqn);
						}

						if (!TextUtils.isEmpty(mType_Email) && !"null".equalsIgnoreCase(mType_Email)
								&& !mType_Email.equals(username)) {
							// 同时保存平台返回的email
							UserInfoStore.saveUserInfo(context, mType_Email, passId, appId, isUKey,loginChannel);
							UserInfoStore.setCurrentUser(context, mType_Email, appId);
							UserInfoStore.setSqn(context, mType_Email, appId, sqn);
						}

						// An empty result is reported as 102299, and the user data saved above is
						// kept.
						String token = KeyHandlerNative.a(context,
								bundle.getString("appid"), username, appKey, sqn);
						if (TextUtils.isEmpty(token)) {
							sendErrorCode(102299);
						} else {
							sendTokenResult(username, password, passId, token);
							// Resets the failed-attempt counter that the failure branch below
							// increments for commands 5, 6 and 36.
							PrefStore.putLong(context, "validate", 0L);
						}
					}
				}
			} else if (resultCode == 103200) {
				// This path uses the sequence number already stored for the user rather than one
				// from the platform.
				Logger.info("in HandShakeCallback, updateks return : "
						+ resultCode);
				String passId = null;
				String uNameTemp = null;
				String uName = null;
				long sqn = 0L;
				JSONObject jsonobj;
				int commandId = bundle.getInt("commandid");
				String appId = bundle.getString("appid");

				// Command 3 (startGetToken) may run without a username, so the default user is
				// read instead; other commands take the username from the bundle.
				if (3 == commandId) {
					jsonobj = UserInfoStore.getDefaultUser(context);
					if (jsonobj == null) {
						// With no stored default user this returns without sending any reply.
						return;
					}
					passId = jsonobj.optString("passid");
					uNameTemp = jsonobj.optString("username");
					uName = KeyHandlerNative.b(uNameTemp);
				} else {
					uName = bundle.getString("username");
					jsonobj = UserInfoStore.getUserInfo(context, uName, appId);
					if (jsonobj == null)
						return;
					Logger.info("in HandShakeCallback , getUserInfo： "
							+ jsonobj);
					passId = jsonobj.optString("passid");
				}

				Logger.info("passid ,uname :" + passId + ", " + uName);
				// For example, a stored sqn of 7 becomes 8 before it is saved and used for the
				// token.
				sqn = UserInfoStore.getSqn(context, uName, appId);
				sqn = sqn + 1;

				boolean isUKey = UserInfoStore.isUkeyChannel(loginChannel);

				UserInfoStore.saveUserInfo(context, uName, passId, appId, isUKey, loginChannel);
				UserInfoStore.setCurrentUser(context, uName, appId);
				UserInfoStore.setSqn(context, uName, appId, sqn);

				Logger.info("set UserInfo before generate token ");
				String token = KeyHandlerNative.a(context, appId, uName,
						this.appKey, sqn);
				Logger.info("local ks generate token : "
						+ (TextUtils.isEmpty(token) ? "failed" : "done"));
				if (TextUtils.isEmpty(token)) {
					sendErrorCode(102299);
				} else {
					// The password field is always empty on this path.
					sendTokenResult(uName, "", passId, token);
					PrefStore.putLong(context, "validate", 0L);
				}
			} else {
				// 同一个秘钥验证次数+1
				if (5 == bundle.getInt("commandid")
						|| 6 == bundle
								.getInt("commandid") || 36 == bundle
								.getInt("commandid")) {
					// Counts failures for password, SMS code and service password logins (commands
					// 5, 6, 36); a successful token resets it to 0.
					long validate = PrefStore.getLong(context,
							"validate", 0L);
					PrefStore.putLong(context,
							"validate", ++validate);
				}
				// 没网络时或服务密码登录方式时不需要适配
				if (102101 == resultCode ||
						loginChannel == "servicepassword") {
					// No network (102101) and service password logins are not retried on another
					// channel.
					sendErrorCode(resultCode);
				} else {
					// The mannal channel gets no fallback, so password and code logins, which all
					// use mannal, end with the platform's own failure code.
					handleRetry(this.loginChannel, resultCode);
				}
			}
		}
	}

	/**
	 * Handles the silent wap handshake started by autoLogin. On success it saves the user and
	 * makes it the default; on failure it does nothing and sends no reply.
	 */
	private class AutoHandshakeCallback implements ResultCallback {
		private String loginChannel;

		public AutoHandshakeCallback(String loginChannel) {
			this.loginChannel = loginChannel;
		}

		@Override
		public void onResult(Bundle res) {
			int resultCode = res.getInt("resultCode");
			String uName = res.getString("username");
			if (103000 == resultCode && !TextUtils.isEmpty(uName)) {
				String passid = res.getString("passid");
				long sqn = res.getLong("sqn");
				// Same plus-one rule as in HandShakeCallback.
				sqn = sqn + 1;

				Logger.info("In AutoHandshakeCallback =================== sqn from platform values :"
								+ sqn);
				String appId = bundle.getString("appid");
				boolean isUKey = UserInfoStore.isUkeyChannel(loginChannel);
				UserInfoStore.saveUserInfo(context, uName, passid, appId, isUKey, loginChannel);
				UserInfoStore.setCurrentUser(context, uName, appId);
				UserInfoStore.setSqn(context, uName, appId, sqn);
				// Once this user is the default, later autoLogin calls skip the handshake because
				// a default user exists.
				UserInfoStore.setDefaultUser(context, uName, appId);

				Logger.info("In AutoHandshakeCallback =================== readSqn :"
								+ sqn);
			}
		}
	}

	private boolean shouldSkip(int commandId) {
		return false;
	}

	/**
	 * Sends only if the packet came with a callback; a RemoteException from the client is printed
	 * and dropped.
	 */
	private void sendBundle(Bundle bundle) {
		if (this.callback != null) {
			try {
				this.callback.onResult(bundle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the login channel for netType from the request's logintype, matched by substring. If
	 * netType appears in logintype it is returned unchanged. Otherwise wap falls back to datasms
	 * then mannal, datasms falls back to mannal, gba is returned as is, and anything else becomes
	 * disabled. For example, netType wap with logintype "datasms,mannal" gives datasms.
	 */
	private String resolveLoginChannel(String netType) {
		String loginChannel = bundle
				.getString("logintype");
		Logger.info("loginChannel is " + loginChannel);
		if (TextUtils.isEmpty(netType) || TextUtils.isEmpty(loginChannel)) { // 如果netType或者loginChannel为空，则返回
			return "disabled";
		} else if (loginChannel.indexOf(netType) == -1) {
			if ("gba".equals(netType)) {
				netType = "gba";
			} else if ("wap".equals(netType)) { // 尝试其他登录方式
				if (loginChannel.indexOf("datasms") != -1) {
					netType = "datasms";
				} else if (loginChannel.indexOf("mannal") != -1) {
					netType = "mannal";
				} else
					netType = "disabled";
			} else if ("datasms".equals(netType)) { // 数据短信
				if (loginChannel.indexOf("mannal") != -1) {
					netType = "mannal";
				} else
					netType = "disabled";
			} else
				netType = "disabled";
		}
		return netType;
	}

	/**
	 * Verifies the calling app, first against locally saved app info and then, if there is none or
	 * it fails, against data fetched from the network. On success it either replies 102000 for old
	 * SDKs (no sdkVersion), or rewrites commandid to nextcommandid and requeues the same bundle so
	 * the real command runs as a new packet.
	 */
	private void procAppSignCheck() {
		Logger.info("procAppSignCheck start");
		String appId = bundle.getString("appid");

		// 取得该应用的本地基础信息
		String[] appInfo = AppInfoHelper.getAppInfo(context, appId);

		// 有本地信息，验证签名
		if (appInfo != null) {
			Logger.info("procAppSignCheck, not first login.");
			// Index 2 holds the package name that checkAppSign decrypts and index 3 the expected
			// sign. Index 0 is used elsewhere as the app key, and index 1 is compared with 2
			// elsewhere to detect sip apps.
			String appPackageName = appInfo[2];
			String appPackageSign = appInfo[3];
			if (checkAppSign(appPackageName, appPackageSign)) {
				// 签名验证成功 通过 续写后部

				// 区分SDK版本
				String sdkVersion = bundle.getString("sdkVersion");
				Logger.info("SSO Local sign check success, sdkVersion: " + sdkVersion);
				if (sdkVersion == null || sdkVersion.length() <= 0) {
					// OLDVERSION
					Logger.info("++++++++App Sign Check OLD VERSION starting callback");
					sendErrorCode(102000);
					return;
				} else {
					Logger.info("++++++++App Sign Check NEW VERSION starting next process");
					// Requeueing rather than dispatching directly sends the work back through
					// run(), which reads the new commandid from the bundle and runs the version
					// check again.
					bundle.putInt("commandid", bundle.getInt("nextcommandid"));
					addPacket(bundle, callback);
					return;
				}

			} else {
				// 签名验证失败，需要网络签名验证
				Logger.info("procAppSignCheck, loacl app check sign failed, go network check.");
			}
		}

		// 第一次登陆，需要网络请求
		Logger.info("procAppSignCheck, first login.");
		// A local signature failure also ends up here, so only the network check can still accept
		// the app.
		if (!NetworkUtil.isAvailable(context)) {
			Logger.info("procAppSignCheck, network unavailable.");
			sendErrorCode(102101);
		} else {
			// 有网络，进行签名验证
			AppSignCheckRequest request = new AppSignCheckRequest(context,
					appId);
			request.execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						String appPackageName = res.getString("epackage");
						String appSign = res.getString("esign");
						if (checkAppSign(appPackageName, appSign)) {
							String sourceid = res.getString("sourceid");
							String sipapp = res.getString("issipapp");
							// App info is saved only after the fetched values pass checkAppSign,
							// so the next check can succeed locally without the network.
							AppInfoHelper.saveAppInfo(context, appId, sourceid,
									sipapp, appPackageName,
									appSign);

							// 签名验证成功 通过 续写后部
							String sdkVersion = bundle.getString("sdkVersion");
							Logger.info("SSO online sign check success, sdkVersion: " + sdkVersion);
							if (sdkVersion == null || sdkVersion.length() <= 0) {
								Logger.info("++++++++App Sign Check OLD VERSION starting callback");
								sendErrorCode(102000);
							} else {
								Logger.info("++++++++App Sign Check NEW VERSION starting next process");
								bundle.putInt("commandid", bundle.getInt("nextcommandid"));
								addPacket(bundle, callback);
							}
						} else {
							// 102202 reports that the network data did not match the installed
							// app.
							sendErrorCode(102202);
						}
					} else {
						sendErrorCode(resultCode);
					}
					return;
				}
			});
		}
	}

	/**
	 * Returns true only when two checks pass. The package name decrypted with the app key must
	 * equal the bundle's packagename, and the installed package's signature, encoded and then
	 * encrypted with the same key, must match sign ignoring case. The bundle must carry
	 * packagename, because a null value makes the equals call throw.
	 */
	private boolean checkAppSign(String packageName, String sign) {
		boolean result = false;
		String appkey = bundle
				.getString("appkey");
		String uploadedName = bundle
				.getString("packagename");
		String subPackageName = AppSignUtil
				.decrypt(appkey, packageName);

		if (!uploadedName.equals(subPackageName)) {
			Logger.info("checkAppSign, package is error.");
		} else {
			byte[] signByte = PackageSignatureUtil.getSignature(
					context, subPackageName);

			// A null signature fails the check.
			if (signByte == null) {
				Logger.info("checkAppSign, signByte is null.");
			} else {
				String subSign = AppSignUtil.encrypt(
						appkey, CodecUtil.encode(signByte));
				if (!subSign.equalsIgnoreCase(sign)) {
					Logger.info("checkAppSign, sign is error.");
				} else {
					Logger.info(" app ckeck ok.");
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Starts a handshake over wap or datasms, each answered by a HandShakeCallback bound to that
	 * channel. For mannal it replies at once with the user list, which is empty for sip apps. Any
	 * other channel does nothing here.
	 */
	private void handleShake(String appKeyStr, String sipAppFlag,
			String userName, String loginChannel) {
		Logger.info("key handleShake start, loginChannel is [" + loginChannel + "].");
		if ("wap".equals(loginChannel)) {
			new WapHandshake(this.context, sipAppFlag, bundle
					.getString("appid")).execute(new HandShakeCallback(
					appKeyStr, sipAppFlag, userName, loginChannel));
		} else if ("datasms".equals(loginChannel)) {
			new DataSmsHandshake(this.context, sipAppFlag, bundle
					.getString("appid")).execute(new HandShakeCallback(
					appKeyStr, sipAppFlag, userName, loginChannel));
		} else if ("mannal".equals(loginChannel)) {
			if ("2".equals(sipAppFlag)) {
				sendUserList(null);
			} else {
				sendUserList(UserInfoStore.getUserList(this.context));
			}
		}
	}

	/**
	 * Token path for non-sip apps. It tries a stored key first, for the named user, or else for
	 * the default user and, on manual login, the current user. Only if none yields a token does it
	 * fall back to a channel handshake through selectChannelAndLogin. The sentinel updateKsResult
	 * from tryUpdateKs means a key update request is running and its HandShakeCallback will reply,
	 * so this method must return without replying.
	 */
	private void handleLoginByAccount(String[] appInfo, String userName) {
		String loginSipStr = "";
		String appid = this.bundle.getString("appid");
		String passId = "";
		long sqn = 0;
		String uName = "";
		if (!TextUtils.isEmpty(userName)) {
			JSONObject jobj = UserInfoStore.getUserInfo(context, userName, appid);
			sqn = UserInfoStore.getSqn(context, userName, appid);
			// A stored key is usable only when user info exists and its sqn is above zero. The
			// token is built with the next sqn, for example 5 becomes 6.
			if ((jobj != null) && (sqn > 0L)) {
				sqn += 1;
				String loginType = jobj.optString("logintype");
				loginSipStr = tryUpdateKs(context, appid, userName, sqn,
						appInfo[0], "1", loginType);
				if ("updateKsResult".equals(loginSipStr)) {
					return;
				} else if (!TextUtils.isEmpty(loginSipStr)) {
					// The new sqn is saved only after a token was obtained, so a failed attempt
					// leaves the stored value unchanged.
					UserInfoStore.setSqn(context, userName, appid, sqn);
					UserInfoStore.setCurrentUser(context, userName, appid);
					sendTokenResult(userName, null, jobj.optString("passid"),
							loginSipStr);
					return;
				}
			} else {
				JSONObject jsobj = UserInfoStore.getDefaultUser(context);
				if (jsobj != null) {
					String name = jsobj.optString("username");
					// A named user with no stored data for this app, whose name is a prefix of the
					// default user's stored name, is not logged in by handshake: manual logins get
					// the user list and all others get 102210.
					if (!TextUtils.isEmpty(name) && name.startsWith(userName)) {
						String loginMode = this.bundle
								.getString("logintype");
						if (!TextUtils.isEmpty(loginMode)
								&& loginMode.indexOf("mannal") != -1) {
							// 手工登录时返回用户列表
							sendUserList(null);
						} else {
							sendErrorCode(102210);
						}
						return;
					}
				}
			}
			uName = userName;
		} else { // 传入的名称为空，那么则去读取默认帐户
			passId = "";
			uName = userName;
			JSONObject jsobj = UserInfoStore.getDefaultUser(context);
			if (jsobj != null) {
				String name = jsobj.optString("username");
				passId = jsobj.optString("passid");
				uName = KeyHandlerNative.b(name);
				if (!TextUtils.isEmpty(uName)) {
					sqn = UserInfoStore.getSqn(context, uName, appid);
					if (sqn > 0L) {
						sqn += 1;
						String loginType = jsobj.optString("logintype");
						loginSipStr = tryUpdateKs(context, appid, uName, sqn,
								appInfo[0], "1", loginType);
						if ("updateKsResult".equals(loginSipStr))
							return;
						else if (!TextUtils.isEmpty(loginSipStr)) {
							UserInfoStore.setSqn(context, uName, appid, sqn);
							UserInfoStore.setCurrentUser(context, uName, appid);
							sendTokenResult(uName, null, passId, loginSipStr);
							return;
						}
					}
				}
			}
			// Reached when the default user gave no token. On manual login the current user is
			// tried too, without changing which user is current.
			String loginMode = this.bundle
					.getString("logintype");
			if (!TextUtils.isEmpty(loginMode)
					&& loginMode.indexOf("mannal") != -1) {
				// 如果是手工登录，那么发送currentUname所指向用户的KS过去
				JSONObject currentUserJobj = UserInfoStore.getCurrentUser(context, appid);
				if (currentUserJobj != null) {
					String currentName = currentUserJobj.optString("username");
					passId = currentUserJobj.optString("passid");
					uName = KeyHandlerNative.b(currentName);
					sqn = UserInfoStore.getSqn(context, uName, appid);
					if (sqn > 0L) {
						sqn += 1;
						String loginType = currentUserJobj
								.optString("logintype");
						loginSipStr = tryUpdateKs(context, appid, uName, sqn,
								appInfo[0], "1", loginType);
						if ("updateKsResult".equals(loginSipStr))
							return;
						else if (!TextUtils.isEmpty(loginSipStr)) {
							UserInfoStore.setSqn(context, uName, appid, sqn);
							sendTokenResult(uName, null, passId, loginSipStr);
							return;
						}
					}
				}
			}
		}
		// uName is the last user examined and may be empty or null. An empty requested user lets
		// HandShakeCallback accept whatever user the platform returns.
		selectChannelAndLogin(appInfo, uName);
	}

	/**
	 * Reports 102101 when UserInfoStore reports no network, and 102205 when the request's
	 * logintype allows no channel for it. Otherwise it starts the handshake with the app key and
	 * sip flag from appInfo.
	 */
	private void selectChannelAndLogin(String[] appInfo, String userName) {
		String netType = UserInfoStore.getNetworkType(this.context);
		if ("disabled".equals(netType)) {
			Logger.info("no network.");
			sendErrorCode(102101);
		} else {
			String loginChannel = resolveLoginChannel(netType);
			if ("disabled".equals(loginChannel)) {
				sendErrorCode(102205);
			} else {
				handleShake(appInfo[0], appInfo[1], userName, loginChannel);
			}
		}
	}

	/**
	 * Token path for sip apps. Like handleLoginByAccount it first tries a stored key, but the
	 * token is not sent directly. KsLoginRequest must succeed first, and it also supplies the
	 * password placed in the reply; only then are sqn and the current user saved. With no token it
	 * falls back to a handshake the same way selectChannelAndLogin does.
	 */
	private void handleLoginSip(String[] appInfo, String userName) {
		String loginSipStr = "";
		String appid = this.bundle.getString("appid");
		String passId = "";
		long sqn = 0;
		String uName = "";
		if (!TextUtils.isEmpty(userName)) { // 传入了用户名
			JSONObject jobj = UserInfoStore.getUserInfo(context, userName, appid);
			sqn = UserInfoStore.getSqn(context, userName, appid);
			if ((jobj != null) && (sqn > 0L)) {
				sqn += 1;
				String loginType = jobj.optString("logintype");
				loginSipStr = tryUpdateKs(context, appid, userName, sqn,
						appInfo[0], "2", loginType);
				// The passid is taken only when a stored key was tried; a null token still leads
				// to the handshake below.
				passId = jobj.optString("passid");
			} else {
				JSONObject jsobj = UserInfoStore.getDefaultUser(context);
				if (jsobj != null) {
					String name = jsobj.optString("username");
					if (!TextUtils.isEmpty(name) && name.startsWith(userName)) {
						String loginMode = this.bundle
								.getString("logintype");
						if (!TextUtils.isEmpty(loginMode)
								&& loginMode.indexOf("mannal") != -1) {
							// 手工登录时返回用户列表
							sendUserList(null);
						} else {
							sendErrorCode(102210);
						}
						return;
					}
				}
			}
			uName = userName;
		} else { // 传入的名称为空，那么则去读取默认帐户
			uName = userName;
			JSONObject jsobj = UserInfoStore.getDefaultUser(context);
			if (jsobj != null) {
				String name = jsobj.optString("username");
				uName = KeyHandlerNative.b(name);
				passId = jsobj.optString("passid");
				if (!TextUtils.isEmpty(uName)) {
					sqn = UserInfoStore.getSqn(context, uName, appid);
					if (sqn > 0L) {
						sqn += 1;
						String loginType = jsobj.optString("logintype");
						loginSipStr = tryUpdateKs(context, appid, uName, sqn,
								appInfo[0], "2", loginType);
					}
				}
			}
		}

		if ("updateKsResult".equals(loginSipStr)) {
			return;
		}
		if (!TextUtils.isEmpty(loginSipStr)) {
			// Copied into finals so the anonymous callback can capture them.
			final String finalUsername = uName;
			final long finalSqn = sqn;
			final String finalPassId = passId;
			final String finalKsResult = loginSipStr;
			new KsLoginRequest(this.context, uName,
					bundle.getString("appid")).execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					// Any result other than 103000 is forwarded unchanged, and the incremented sqn
					// is not saved.
					if (103000 != resultCode) {
						sendErrorCode(resultCode);
					} else {
						UserInfoStore.setSqn(context, finalUsername, appid, finalSqn);
						UserInfoStore.setCurrentUser(context, finalUsername, appid);
						sendTokenResult(finalUsername, res.getString("password"),
								finalPassId, finalKsResult);
					}
				}
			});
		} else {
			String netType = UserInfoStore.getNetworkType(this.context);
			if ("disabled".equals(netType)) {
				Logger.info("no network.");
				sendErrorCode(102101);
			} else {
				String loginChannel = resolveLoginChannel(netType);
				if ("disabled".equals(loginChannel)) {
					sendErrorCode(102205);
				} else {
					handleShake(appInfo[0], appInfo[1], uName, loginChannel);
				}
			}
		}
	}

	/**
	 * Runs a background wap handshake only when no default user is stored. gba passes this check,
	 * but handleWapAutoLogin acts only on wap. The caller is never answered from here;
	 * AutoHandshakeCallback only stores the result.
	 */
	public void autoLogin() {
		Logger.info("procAutoLogin start");
		JSONObject jsobj = UserInfoStore.getDefaultUser(this.context);
		if (jsobj == null) {
			String netType = UserInfoStore.getNetworkType(this.context);
			if (("gba".equals(netType))
					|| ("wap".equals(netType)))
				handleWapAutoLogin(netType);
		}
	}

	private void handleWapAutoLogin(String loginChannel) {
		if ("wap".equals(loginChannel)) {
			String appId = bundle.getString("appid");
			// The sip flag is fixed at 1 for this handshake.
			new WapHandshake(this.context, "1", appId)
					.execute(new AutoHandshakeCallback(loginChannel));
		}
	}

	/**
	 * Clears the cached user data for the app when the SIM's subscriber id differs from the one
	 * saved under IMSI. The first call only saves the id. A missing SIM is saved as nosimcard, so
	 * removing or inserting a card also counts as a change. Whenever reading the id throws, for
	 * example without phone-state permission, the cache is cleared and nothing is saved.
	 */
	private void checkSimChanged() {

		Logger.info("checkSimSame start.");
		TelephonyManager mTelephonyMgr;

		String newImsi;
		try {
			mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			newImsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
			Logger.warn("WARN: read phone state privilidge not granted, clearing cache...");
			e.printStackTrace();
			UserInfoStore.clearCache(this.context,   bundle.getString("appid"));
			return;
		}
		// 获取卡串号，没有卡串号则返回nosimcard
		if (android.text.TextUtils.isEmpty(newImsi)) {
			newImsi = "nosimcard";
		}

		String oldImei = PrefStore.getString(this.context, "IMSI", null);
		Logger.info("old imsi: " + oldImei);
		if (!TextUtils.isEmpty(oldImei)) {
			if (!newImsi.equals(oldImei)) {
				Logger.info((new StringBuilder("local simcard is changed, imei [")
						.append(oldImei).append("] to [ ").append(newImsi)
						.append(" ].").toString()));
				UserInfoStore.clearCache(this.context,  bundle.getString("appid"));  // clear the cached KEY
				PrefStore.putString(this.context, "IMSI",
						newImsi);
			}
		} else {
			PrefStore.putString(this.context, "IMSI",
					newImsi);
		}
	}

	/**
	 * Replies 102201 with the user list. The list is filtered to entries whose username ends with
	 * this app's encoded tag; each username is replaced by the value from KeyHandlerNative.b, and
	 * the entry is dropped if that value is empty. If parsing fails partway, the unfiltered string
	 * is sent. A null or empty list sends no userlist key.
	 */
	private void sendUserList(String phones) {
		String appId = bundle.getString("appid");
		JSONArray newPhones = new JSONArray();
		if (!TextUtils.isEmpty(phones)) {
			try {
				JSONArray oldPhones = new JSONArray(phones);
				for (int i = 0; i < oldPhones.length(); ++i) {
					JSONObject jobj = oldPhones.getJSONObject(i);
					String mobileStr = jobj.getString("username");
					if (mobileStr.endsWith(CodecUtil.encode(
							AppConfig.getAppTag(context, appId)))) {
						String username = KeyHandlerNative.b(mobileStr);
						if (!TextUtils.isEmpty(username)) {
							jobj.put("username", username);
							newPhones.put(jobj);
						}
					}
				}
				phones = newPhones.toString();
			} catch (Exception localException) {
			}
		}
		sendResultCode(102201, phones, 0);
	}

	/**
	 * Adds resultCode, a message for any code other than 102000, and the optional user list and
	 * randomsso to the request bundle, then sends it, so the reply also carries every request key.
	 * A zero randomSsoNum or an empty list leaves those keys out.
	 */
	public void sendResultCode(int resultCode, String userList, long randomSsoNum) {
		this.bundle.putInt("resultCode", resultCode);
		if (102000 != resultCode) {
			this.bundle.putString("resultString",	ErrorMessages.getMessage(resultCode));
		}
		if (!TextUtils.isEmpty(userList)) {
			this.bundle.putString("userlist", userList);
		}
		if (randomSsoNum > 0) {
			this.bundle.putLong("randomsso", randomSsoNum);
		}
		sendBundle(this.bundle);
	}

	/**
	 * Checks the SIM first so that a changed card clears the cache before the default user is
	 * read.
	 */
	private void getAppSecret() {
		Logger.info("procGetAppSecret start");
		checkSimChanged();

		String appId = bundle.getString("appid");
		String[] appInfo = AppInfoHelper.getAppInfo(this.context, appId);

		if (!isAppInfoValid(appInfo))
			return;
		handleTokenForUsername(appId);
	}

	/**
	 * With a usable default user it replies 102000 with the value from KeyHandlerNative.a for
	 * appId, the request's secrettype and the user's passid. Otherwise it starts a channel login
	 * with no named user, reading the app info again.
	 */
	private void handleTokenForUsername(String appId) {
		JSONObject jsobj = UserInfoStore.getDefaultUser(this.context);
		if (jsobj != null) {
			String name = jsobj.optString("username");
			String secretType = this.bundle
					.getString("secrettype");
			String username = KeyHandlerNative.b(name);
			if (TextUtils.isEmpty(username)) {
				selectChannelAndLogin(
						AppInfoHelper.getAppInfo(this.context, appId), null);
				return;
			} else {
				String passId = UserInfoStore.getPassId(this.context, username,
						appId);
				Logger.info((new StringBuilder("passid :").append(passId)
						.toString()));
				String accessSecret = KeyHandlerNative.a(appId,
						secretType, passId);
				sendSuccessWithSecret(username, accessSecret);
				return;
			}
		}
		selectChannelAndLogin(AppInfoHelper.getAppInfo(this.context, appId),
				null);
	}

	/**
	 * Handles one packet at a time, in queue order. Any exception from a handler is printed, and
	 * the loop moves on without replying to that packet.
	 */
	@Override
	public void run() {
		Logger.info("BusinessThread start.");
		while (running) {
			try {
				CommandPacket pac = packetQueue.take();
				bundle = pac.getBundle();
				callback = pac.getCallback();
				int commandId = bundle.getInt("commandid");
				Logger.info("commandid = " + commandId);
				appId = bundle.getString("appid");
				Logger.info("appid  = " + appId);
				// Logging is turned off when the packet says logEnabled is false. A missing key
				// keeps the current state, and nothing here turns logging back on.
				if (!bundle.getBoolean("logEnabled", Logger.isEnabled()))
					Logger.disable();
				// Runs before dispatch so that old-SDK requests have their bundle adjusted first.
				excuteVersionCheck();
				dispatchCommand(commandId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entry point for command 3. App type 2 at appInfo[1] marks a sip app, and such apps take the
	 * sip path unless the caller sends issipapp 1. An empty issipapp is filled in as 2, so
	 * HandShakeCallback later treats the reply as a sip app's.
	 */
	private void startGetToken() {
		Logger.info("startGetToken start");
		checkSimChanged();

		String appId = bundle.getString("appid");
		String[] appInfo = AppInfoHelper.getAppInfo(this.context, appId);
		if (!isAppInfoValid(appInfo)) {
			return;
		}

		String userName = bundle.getString("username");
		String sipAppFlag = bundle.getString("issipapp");
		if (!"2".equals(appInfo[1])) {
			handleLoginByAccount(appInfo, userName);
		} else if ("1".equals(sipAppFlag)) {
			handleLoginByAccount(appInfo, userName);
		} else {
			if (TextUtils.isEmpty(sipAppFlag)) {
				bundle.putString("issipapp", "2");
			}
			handleLoginSip(appInfo, userName);
		}
	}

	/**
	 * Null app info means nothing was saved for this appid; the caller is answered with 102299.
	 */
	private boolean isAppInfoValid(String[] appInfo) {
		if (appInfo == null) {
			Logger.info("appinfo is null.");
			sendErrorCode(102299);
			return false;
		}

		return true;
	}

	/**
	 * Maps commandid to a handler; unknown ids are ignored and get no reply. Command 7 returns the
	 * stored user list as is and command 8 filters out the requested user. Command 14 is answered
	 * with 102301 at once. Command 33 sets the server from connectUrl, passed as both of the first
	 * two parameters, and connectSmsPort, without replying.
	 */
	private void dispatchCommand(int commandId) {
		switch (commandId) {
		case 1:
			autoLogin();
			break;
		case 4:
			getTokenBySelectedUser();
			break;
		case 38:
			if (!shouldSkip(commandId)) {
				getTokenByMiguPassword();
			}
			break;
		case 37:
			if (!shouldSkip(commandId)) {
				getTokenByAndPassword();
			}
			break;
		case 36:
			if (!shouldSkip(commandId)) {
				getTokenByServicePassword();
			}
			break;
		case 5:
			if (!shouldSkip(commandId)) {
				getTokenByPassword();
			}
			break;
		case 6:
			if (!shouldSkip(commandId)) {
				getTokenBySmsCode();
			}
			break;
		case 7:
			String userlist = UserInfoStore.getUserList(this.context);
			sendResultCode(102000, userlist, 0);
			break;
		case 8:
			getUserList();
			break;
		case 3:
			startGetToken();
			break;
		case 2:
			procAppSignCheck();
			break;
		case 9:
			cleanSso();
			break;
		case 10:
			loginWithPassword();
			break;
		case 14:
			sendErrorCode(102301);
			break;
		case 17:
			sendValidateCode();
			break;
		case 18:
			loginWithPasswordCode();
			break;
		case 19:
			loginWithSmsCode();
			break;
		case 35:
			getAppSecret();
			break;
		case 13:
			queryBusinessUser();
			break;
		case 11:
			loginWithPwdVerify();
			break;
		case 12:
			changePassword();
			break;
		case 33:
			AppConfig.setServer(
					bundle.getString("connectUrl"), bundle
							.getString("connectUrl"),
					bundle.getString("connectSmsPort"));
			break;
		default:
			break;
		}
	}

	/**
	 * Command 4 gets a token for a user picked from the list, using only the stored key. It needs
	 * app info, stored user info and a non-zero sqn, and rejects sip apps with 102207.
	 */
	private void getTokenBySelectedUser() {
		Logger.info("procGetTokenBySelected start");
		String appId = bundle.getString("appid");
		String userName = this.bundle.getString("username");

		String[] appInfo = AppInfoHelper.getAppInfo(this.context, appId);
		JSONObject jobj = UserInfoStore.getUserInfo(this.context, userName, appId);
		long sqn = UserInfoStore.getSqn(this.context, userName, appId);

		if ((appInfo == null) || (jobj == null) || (sqn == 0L)) {
			Logger.info("appinfo is null or sqn is 0 or username is no exist.");
			sendErrorCode(102299);
		} else {
			if ("2".equals(appInfo[1])) {
				Logger.info("sip app not support selected login type.");
				sendErrorCode(102207);
				return;
			}
			sqn += 1;
			String loginType = jobj.optString("logintype");
			// appInfo[1] is passed as the sip flag, and here it is never 2 because of the check
			// above.
			String loginSipStr = tryUpdateKs(context, appId, userName, sqn,
					appInfo[0], appInfo[1], loginType);
			if ("updateKsResult".equals(loginSipStr))
				return;
			// A null result, such as when no btid is stored on a non-key channel, is reported as
			// 102206.
			if (loginSipStr != null) {
				UserInfoStore.setSqn(this.context, userName, appId, sqn);
				UserInfoStore.setCurrentUser(this.context, userName, appId);
				sendTokenResult(userName, null, jobj.optString("passid"),
						loginSipStr);
			} else {
				sendErrorCode(102206);
			}
		}
	}

	/**
	 * Command 37 is a password login with the andpassword value. The reply goes through
	 * HandShakeCallback on channel mannal, which on failure sends the platform code without trying
	 * another channel.
	 */
	private void getTokenByAndPassword() {
		Logger.info("procGetTokenByAndPassword start");
		String appId = this.bundle.getString("appid");
		String userName = this.bundle.getString("username");
		String password = this.bundle.getString("andpassword");
		String sipAppFlag = this.bundle.getString("issipapp");

		String usertypeforuplogin = bundle.getString("usertypeforuplogin");

		String[] appInfo = AppInfoHelper.getAppInfo(this.context, appId);
		if (appInfo == null) {
			Logger.info("appinfo is null.");
			sendErrorCode(102299);
			return;
		}
		String appkey = appInfo[0];
		String appType = appInfo[1];
		PasswordLoginRequest request = new PasswordLoginRequest(this.context,
				userName, password, appType, usertypeforuplogin, bundle.getString("appid"));

		request.execute(new HandShakeCallback(appkey, sipAppFlag, userName,
				"mannal"));
	}

	private void getTokenByPassword() {
		Logger.info("procGetTokenByPassword start");

		String appId = bundle.getString("appid");
		String username = bundle.getString("username");
		String password = bundle.getString("password");
		String sipAppFlag = bundle.getString("issipapp");
		String usertypeforuplogin = bundle.getString("usertypeforuplogin");

		String[] appInfo = AppInfoHelper.getAppInfo(this.context, appId);
		if (appInfo == null) {
			Logger.info("appinfo is null.");
			sendErrorCode(102299);
			return;
		}

		String appkey = appInfo[0];
		String appType = appInfo[1];

		// A missing useandup key reads as false.
		Boolean useandup = bundle.getBoolean("useandup");
		PasswordLoginRequest request = new PasswordLoginRequest(this.context,
				username, password, appType, usertypeforuplogin, bundle.getString("appid"));

		request.setUseAndUp(useandup);
		request.execute(new HandShakeCallback(appkey, sipAppFlag, username,
				"mannal"));
	}

	/**
	 * Command 6 is an SMS code login; the code travels in validcode, and each failure raises the
	 * validate counter.
	 */
	private void getTokenBySmsCode() {
		Logger.info("procGetTokenBySmsCode start");
		String appId = bundle.getString("appid");
		String userName = bundle.getString("username");
		String loginPassword = bundle.getString("validcode");
		String sipAppFlag = bundle.getString("issipapp");

		String[] appInfo = AppInfoHelper.getAppInfo(this.context, appId);
		if (appInfo == null) {
			Logger.info("appinfo is null.");
			sendErrorCode(102299);
			return;
		}
		String appkey = appInfo[0];
		String appType = appInfo[1];
		SmsCodeLoginRequest request = new SmsCodeLoginRequest(this.context,
				userName, loginPassword, appType, bundle.getString("appid"));
		request.execute(new HandShakeCallback(appkey, sipAppFlag, userName,
				"mannal"));
	}

	/**
	 * Command 36 is a service password login with a province. HandShakeCallback on channel
	 * servicepassword forwards any failure code unchanged.
	 */
	private void getTokenByServicePassword() {
		Logger.info("procGetTokenByServicePassword start");
		String appId = bundle.getString("appid");
		String userName = bundle.getString("username");
		String servicepassword = bundle
				.getString("servicepassword");
		String province = bundle.getString("province");
		String sipAppFlag = bundle.getString("issipapp");

		String[] appInfo = AppInfoHelper.getAppInfo(context, appId);
		if (appInfo == null) {
			Logger.info("appinfo is null.");
			sendErrorCode(102299);
			return;
		}
		String appkey = appInfo[0];

		String appType = appInfo[1];
		ServicePasswordRequest request = new ServicePasswordRequest(context,
				userName, servicepassword, province, appType,  appId);
		request.execute(new HandShakeCallback(appkey, sipAppFlag, userName,
				"servicepassword"));
	}

	/**
	 * Command 38 sends the same request as command 37 but with the migupassword value.
	 */
	private void getTokenByMiguPassword() {
		Logger.info("procGetTokenByMiguPassword start");
		String appId = bundle.getString("appid");
		String username = bundle.getString("username");
		String password = bundle.getString("migupassword");
		String issipapp = bundle.getString("issipapp");
		String usertypeforuplogin = bundle.getString("usertypeforuplogin");

		String[] appInfo = AppInfoHelper.getAppInfo(context, appId);
		if (appInfo == null) {
			Logger.info("appinfo is null.");
			sendErrorCode(102299);
		} else {
			new PasswordLoginRequest(context, username, password,
					appInfo[1], usertypeforuplogin, bundle.getString("appid")).execute(
					new HandShakeCallback(appInfo[0], issipapp, username,
							"mannal"));
		}
	}

	private void sendErrorCode(int resultCode) {
		sendResultCode(resultCode, null, 0L);
	}

	/**
	 * Unlike sendResultCode, this sets no resultString.
	 */
	private void sendSuccessWithSecret(String username, String secret) {
		bundle.putInt("resultCode", 102000);
		bundle.putString("username", username);
		bundle.putString("appsecret", secret);
		sendBundle(bundle);
	}

	/**
	 * Replies 102000 with user, passid and token, plus an appsecret from KeyHandlerNative.a
	 * computed with hmac_sha256 and the passid. The password may be null, and it is put into the
	 * bundle as is.
	 */
	final void sendTokenResult(String userName, String password,
			String passId, String token) {
		bundle.putInt("resultCode", 102000);
		bundle.putString("username", userName);
		bundle.putString("passid", passId);
		bundle.putString("token", token);
		// 给第三方的key都使用HmacSha256算法
		String secretType = "hmac_sha256";
		String appSecret = KeyHandlerNative.a(this.bundle.getString("appid"),
				secretType, passId);
		bundle.putString("appsecret", appSecret);
		bundle.putString("password", password);
		sendBundle(bundle);
	}

	/**
	 * Command 10 rejects non-mobile usernames with 103106. Otherwise it sends the password and
	 * validcode in the first of PasswordCodeRequest's two code slots. Platform code 103000 becomes
	 * 102000 and other codes pass through.
	 */
	private void loginWithPassword() {
		String mobilePhone = bundle.getString("username");
		String password = bundle.getString("password");
		String validcode = bundle.getString("validcode");

		if (!CodecUtil.isMobileNumber(mobilePhone)) {
			int errorCode = 103106;
			sendErrorCode(errorCode);
		} else {
			PasswordCodeRequest passwordCodeRequest = new PasswordCodeRequest(context, 
					mobilePhone, password, validcode, null, bundle.getString("appid"));
			passwordCodeRequest .execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						resultCode = 102000;
					}
					sendErrorCode(resultCode);
				}
			});
		}
	}

	/**
	 * Command 18 works like command 10, but the code goes in the second slot of
	 * PasswordCodeRequest.
	 */
	private void loginWithPasswordCode() {
		String mobilePhone = bundle.getString("username");
		String password = bundle.getString("password");
		String validcode = bundle.getString("validcode");

		if (!CodecUtil.isMobileNumber(mobilePhone)) {
			int errorCode = 103106;
			sendErrorCode(errorCode);
		} else {
			PasswordCodeRequest passwordCodeRequest = new PasswordCodeRequest(context, 
					mobilePhone, password, null, validcode, bundle.getString("appid"));
			passwordCodeRequest.execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						resultCode = 102000;
					}
					sendErrorCode(resultCode);
				}
			});
		}
	}

	/**
	 * Command 11 uses PasswordSmsRequest with the code in the first slot, with the same mobile
	 * check and code mapping.
	 */
	private void loginWithPwdVerify() {
		String mobilePhone = bundle.getString("username");
		String password = bundle.getString("password");
		String validcode = bundle.getString("validcode");

		if (!CodecUtil.isMobileNumber(mobilePhone)) {
			int errorCode = 103106;
			sendErrorCode(errorCode);
		} else {
			PasswordSmsRequest passwordSmsRequest = new PasswordSmsRequest(this.context, mobilePhone,
					password, validcode, null, bundle.getString("appid"));
			passwordSmsRequest.execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						resultCode = 102000;
					}
					sendErrorCode(resultCode);
				}
			});
		}
	}

	/**
	 * Command 19 uses PasswordSmsRequest with the code in the second slot.
	 */
	private void loginWithSmsCode() {
		String mobilePhone = bundle.getString("username");
		String password = bundle.getString("password");
		String validcode = bundle.getString("validcode");

		if (!CodecUtil.isMobileNumber(mobilePhone)) {
			int errorCode = 103106;
			sendErrorCode(errorCode);
		} else {
			PasswordSmsRequest passwordSmsRequest = new PasswordSmsRequest(this.context, mobilePhone,
					password, null, validcode, bundle.getString("appid"));
			passwordSmsRequest.execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						resultCode = 102000;
					}
					sendErrorCode(resultCode);
				}
			});
		}
	}

	/**
	 * Command 12 changes the password after the mobile check; only the mapped result code is
	 * returned.
	 */
	private void changePassword() {
		String mobilePhone = bundle.getString("username");
		String curPassword = bundle.getString("password");
		String newPassword = bundle.getString("newpassword");
		if (!CodecUtil.isMobileNumber(mobilePhone)) {
			int errorCode = 103106;
			sendErrorCode(errorCode);
		} else {
			ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(this.context, mobilePhone,
					curPassword, newPassword, bundle.getString("appid"));
			changePasswordRequest.execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						resultCode = 102000;
					}
					sendErrorCode(resultCode);
				}
			});
		}
	}

	/**
	 * Command 13 queries busitype for the number; only the mapped result code is returned.
	 */
	private void queryBusinessUser() {
		String mobilePhone = bundle.getString("username");
		String busitype = bundle.getString("busitype");
		if (!CodecUtil.isMobileNumber(mobilePhone)) {
			int errorCode = 103106;
			sendErrorCode(errorCode);
		} else {
			BusinessUserRequest businessUserRequest = new BusinessUserRequest(context, mobilePhone,
					busitype, bundle.getString("appid"));
			businessUserRequest.execute(new ResultCallback() {
				@Override
				public void onResult(Bundle res) {
					int resultCode = res.getInt("resultCode");
					if (103000 == resultCode) {
						resultCode = 102000;
					}
					sendErrorCode(resultCode);
				}
			});
		}
	}

	/**
	 * Command 17 has no mobile check here. validcode carries the kind of code requested, and on
	 * success the returned cert is added to the reply.
	 */
	private void sendValidateCode() {
		String mobilePhone = bundle.getString("username");
		String validatetype = bundle.getString("validcode");
		String busitype = bundle.getString("busitype");
		ValidCodeRequest validateRequest = new ValidCodeRequest(context,
				mobilePhone, validatetype, busitype, bundle.getString("appid"));
		validateRequest.execute(new ResultCallback() {
			@Override
			public void onResult(Bundle res) {
				int resultCode = res.getInt("resultCode");
				if (103000 == resultCode) {
					resultCode = 102000;
					String cert = res.getString("cert");
					bundle.putString("cert", cert);
				}
				sendErrorCode(resultCode);
			}
		});
	}

	/**
	 * Command 9. With no passid it replies 102000 without sending a request.
	 */
	private void cleanSso() {
		String appId = bundle.getString("appid");
		final String passId = bundle.getString("passid");
		if (TextUtils.isEmpty(passId)) {
			sendErrorCode(102000);
		} else {
			String userName = UserInfoStore.getUserNameByPassId(context, passId);
			// The username found for the passid is cut to its first 11 characters; a shorter name
			// is kept whole.
			String mUname = userName == null ? null
					: userName.substring(0, Math.min(11, userName.length()));
			Logger.debug("startCleanSSO, appid = " + appId + "   passid= " + passId
					+ "    mUname=" + mUname);
			new CleanSsoRequest(context, mUname, passId, appId)
					.execute(new ResultCallback() {

						@Override
						public void onResult(Bundle res) {
							if (res != null) {
								int resultCode = res
										.getInt("resultCode");
								String resultCodeStr = resultCode + "";
								// Codes whose decimal text starts with 2102, for example 210203,
								// are forwarded. 103000 keeps the local user, and any other code
								// removes the user for this passid locally. Both of those cases,
								// and a null result, reply 102000.
								if(resultCodeStr.startsWith("2102")){
									sendErrorCode(resultCode);
									return;
								}

								if (resultCode != 103000) {
									String appId = bundle.getString("appid");
									UserInfoStore.removeUserByPassId(context, passId,
												appId);
								}
							}
							sendErrorCode(102000);
						}
					});
		}
	}

	/**
	 * Command 8. When the requested username's value from KeyHandlerNative.a appears in the stored
	 * list text, the list is rebuilt from the entries ending in this app's encoded tag, minus that
	 * user. If nothing remains, the userlist key is left out. Otherwise the stored list is sent as
	 * is, and randomsso is never set because randomNum stays 0.
	 */
	private void getUserList() {
		long randomNum = 0L;

		String jsonUserList = UserInfoStore.getUserList(this.context);
		String username = this.bundle.getString("username");

		String appId = this.bundle.getString("appid");
		String encryptedUserName = KeyHandlerNative.a(appId,
				username);

		if (!(android.text.TextUtils.isEmpty(jsonUserList))
				&& !(android.text.TextUtils.isEmpty(username))
				&& (jsonUserList.indexOf(encryptedUserName) != -1)) {
			try {
				JSONArray newListArray = new JSONArray();
				JSONArray oldListArray = new JSONArray(jsonUserList);
				for (int i = 0; i < oldListArray.length(); ++i) {
					JSONObject oldUserObj = oldListArray.getJSONObject(i);
					String mobilePhone = CodecUtil.encode(AppConfig.getAppTag(context, appId));

					String usernameTemp = oldUserObj.optString("username", "");
					if (usernameTemp.endsWith(mobilePhone)
							&& !(usernameTemp.equals(encryptedUserName))) {
						newListArray.put(oldUserObj);
					}
				}
				String destUserList = "";
				if (newListArray.length() > 0)
					destUserList = newListArray.toString();
				jsonUserList = destUserList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		sendResultCode(102000, jsonUserList, randomNum);
	}

	/**
	 * Returns one of three things. It returns a token from KeyHandlerNative.a when the last key
	 * update for the user's passid was within a day. It returns null when appId is empty, or when
	 * no btid is stored on a non-key channel, after removing the user. Otherwise it returns the
	 * sentinel updateKsResult after starting an UpdateKsRequest whose HandShakeCallback will
	 * reply, and callers must then return without replying.
	 */
	private String tryUpdateKs(Context context, String appId,
			String username, long sqn, String appKey, String sipAppFlag,
			String loginChannel) {
		String result = null;
		long lastupdate = UserInfoStore.getLastUpdateKsTime(context,
				UserInfoStore.getPassId(context, username, appId));
		Logger.debug("last update ks time: " + lastupdate);
		if (TimeWindowUtil.isWithinOneDay("" + lastupdate)) {
			Logger.debug("last time is in 1 day,skip updateks");
			result = KeyHandlerNative.a(context, appId, username,
					appKey, sqn);
		} else {
			// 超过一天，那么去更新一次云端ks
			Logger.debug("last new version check time is more than 1 day ago, run updateks");
			// Holds the user's passid, which removeUserByPassId takes below.
			String uNameTemp = UserInfoStore.getPassId(this.context, username,
					appId);
			if (!appId.isEmpty()) {
				String btid = null;
				// Key channels read the btid with no username; other channels need a btid stored
				// for this user.
				if (UserInfoStore.isUkeyChannel(loginChannel)) {
					btid = UserInfoStore.getBtid(this.context, null, appId);
					Logger.debug("old btid for updating ks: " + btid);
				} else {
					btid = UserInfoStore.getBtid(context, username, appId);
					Logger.debug("native btid for updating ks: "
							+ btid);
					if (TextUtils.isEmpty(btid)) {
						UserInfoStore.removeUserByPassId(context, uNameTemp,
								appId);
						return result;
					}
				}
				UpdateKsRequest ksRequest = new UpdateKsRequest(this.context,
						sipAppFlag, appId, btid, username);
				ksRequest.execute(new HandShakeCallback(appKey,
						sipAppFlag, username, loginChannel));
				result = "updateKsResult";
			}
		}

		return result;
	}

	/**
	 * Requests without sdkVersion come from older SDKs. For them isdefault is set to false and
	 * username is copied to showuname. For command 8 the username is also cleared, so getUserList
	 * skips filtering and returns the whole stored list.
	 */
	private void excuteVersionCheck() {
		// 根据bundle中的sdkVersion 判断是不是新版本
		String sdkVersion = bundle.getString("sdkVersion");
		Logger.info("excuteVersionCheck() sdkVersion: " + sdkVersion);
		if (sdkVersion == null || sdkVersion.length() <= 0) {
			Logger.info("++++++++++OLD VERSION : starting process... ");
			bundle.putBoolean("isdefault", false);
			String username = bundle.getString("username");
			if (!TextUtils.isEmpty(username)) {
				bundle.putString("showuname", username);
			}
			int commandid = bundle.getInt("commandid");
			Logger.info("excuteVersionCheck(), commandid = " + commandid);
			switch (commandid) {
			case 8:
				bundle.putString("username", "");
			default:
				return;
			}
		}
	}

	@Override
	public void cancelThread() {
		running = false;
	}

	@Override
	public void addPacket(Bundle bundle, IpcCallback callback) {
		CommandPacket pac = new CommandPacket(bundle, callback);
		addPacket(pac);
	}

	/**
	 * sendErrorCode writes to the bundle and callback fields, which belong to the packet being
	 * handled, not to pac.
	 */
	private void addPacket(CommandPacket pac) {
		try {
			packetQueue.put(pac);
		} catch (InterruptedException e) {
			e.printStackTrace();
			sendErrorCode(102299);
		}
	}

	/**
	 * The context must be set before the thread starts, because run() and every handler use it.
	 */
	@Override
	public void start(Context context) {
		this.context = context;
		KeyHandlerNative.a(this.context);
		start();
	}
}
