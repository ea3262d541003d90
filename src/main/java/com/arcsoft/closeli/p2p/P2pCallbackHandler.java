/*
 * Receives callbacks from the P2P layer and turns them into calls on the camera message listeners
 * held by P2pManager. Text messages are parsed as JSON and routed by their action field to one
 * handler per kind. Remote connections start a RemoteConnectTask. User events update P2pManager's
 * online camera maps or LAN camera list and fire online or offline callbacks. Every handler copies
 * the listener list into an array before looping, so callbacks run over a snapshot, and it skips
 * null entries.
 */
package com.arcsoft.closeli.p2p;

import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraNotificationInfo;
import com.arcsoft.closeli.xmpp.ProcessXmppMessageTask;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.arcsoft.p2p.TransSessionEvent;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

/**
 * P2p网络回调处理
 *
 */
class P2pCallbackHandler implements P2PWrapperCallback {

	@Override
	public TransSessionEvent CBHandleFileEvent(P2PWrapper p2PWrapper,
			long fileHandle, String srcId, long peerHandle, int event,
			String fileName, boolean send) {
		// File events are not handled, and this callback always returns null.
		return null;
	}

	@Override
	public void CBHandleFriendEvent(P2PWrapper p2PWrapper, String email,
			int event, String msg) {
		Log.d("P2PCALLBACK", String.format("CBHandleFriendEvent, email=[%s], event=[%s], msg=[%s]", email, event, msg));
		// Every friend event is accepted, whatever its event code or message.
		p2PWrapper.FriendAccept(email, true);
	}

	@Override
	public void CBHandleMUCEvent(P2PWrapper p2PWrapper, String roomId,
			String roomName, String email, int event) {
	}

	@Override
	public void CBHandleConnectionEvent(P2PWrapper p2PWrapper, String email,
			int event) {
	}

	@Override
	public void CBHandleMessageEvent(P2PWrapper p2pWrapper, String srcId,
			String message, boolean media, int msgCode) {
		Log.d("P2PCALLBACK", String.format("%s: %s, %s", "CBHandleMessageEvent", srcId, message));
		// Null or empty messages are dropped silently, and any Exception from parsing or from a
		// handler below is caught and logged, so it does not propagate back to the P2P layer.
		if(!TextUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);
				String action = json.optString("action");
				// Action names match case-insensitively and are tried in this order; a message
				// whose action matches none falls through to the msgCategory check, so
				// {"msgCategory":"camera"} with no action is handed to a new
				// ProcessXmppMessageTask along with the sender id and the raw text.
				if("insert".equalsIgnoreCase(action)) {
					handleInsertEvent(json, action);
				} else if("insert_error".equalsIgnoreCase(action)) {
					handleInsertErrorEvent(json, action);	
				} else if("delete".equalsIgnoreCase(action)) {
					handleDeleteEvent(json, action);
				} else if("changePassword".equalsIgnoreCase(action)) {
					handlePasswordChangedEvent(json, action);
				} else if("expired".equalsIgnoreCase(action)) {
					handleExpiredEvent(json, action);
				} else if("upgrade".equalsIgnoreCase(action)) {
					handleUpgradeEvent(json, action);
				} else if("upnsNoti".equalsIgnoreCase(action)) {
					handleNotificationEvent(json, action);
				} else if("camera".equalsIgnoreCase(json.optString("msgCategory"))){
					new ProcessXmppMessageTask(srcId, message).start();
				} else {
					Log.w("P2PCALLBACK", "CBHandleMessageEvent nonsupported action: " + action);
				}
			} catch (Exception e) {
				Log.info("P2PCALLBACK", e, "CBHandleMessageEvent occur unexpected exception");
			}
		}
	}
	
	private void handleExpiredEvent(JSONObject json, String action) {
		String did = json.optString("deviceid");
		Log.d("P2PCALLBACK", "CBHandleMessageEvent invoke callback for dvr expired: " + did);
		// Sizing the array from size() and then filling it with toArray leaves a trailing null
		// slot if the list shrank in between, which the null check skips; the same pattern repeats
		// in each handler below.
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				listener.onCameraMessage(OnCameraMessageListener.MessageType.CloseliServiceExpired, did);
			}
		}
	}
	
	private void handleUpgradeEvent(JSONObject json, String action) {
		String did = json.optString("deviceid");
		Log.d("P2PCALLBACK", String.format("CBHandleMessageEvent invoke callback for dvr upgrade: did=%s, serviceId=%s", did, json.optString("serviceid")));
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				listener.onCameraMessage(OnCameraMessageListener.MessageType.CloseliServiceUpgraded, did);
			}
		}
	}
	
	private void handleNotificationEvent(JSONObject json, String action) {
		String context = json.optString("context");
		// This key is read as DeviceID, unlike the lowercase deviceid used by the other handlers;
		// title and context are passed to the CameraNotificationInfo constructor in that order
		// after the device id.
		String deviceId = json.optString("DeviceID");
		String ids = json.optString("title");
		Log.d("P2PCALLBACK", String.format("Received notification: srcId=[%s], title=[%s], message=[%s]", deviceId, ids, context));
		CameraNotificationInfo notification = new CameraNotificationInfo(deviceId, ids, context);
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraNotification, notification);
			}
		}
	}
	
	private void handlePasswordChangedEvent(JSONObject json, String action) {
		Log.d("P2PCALLBACK", "CBHandleMessageEvent invoke callback for change password");
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				// Password changes carry no payload, so listeners receive null.
				listener.onCameraMessage(OnCameraMessageListener.MessageType.ChangePassword, null);
			}
		}
	}
	
	private void handleDeleteEvent(JSONObject json, String action) {
		String deviceId = json.optString("deviceid");
		Log.d("P2PCALLBACK", "CBHandleMessageEvent invoke callback for delete deviceId: " + deviceId);
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				listener.onCameraMessage(OnCameraMessageListener.MessageType.DeleteCamera, deviceId);
			}
		}
	}
	
	private void handleInsertErrorEvent(JSONObject json, String action) {
		Log.d("P2PCALLBACK", "CBHandleMessageEvent invoke callback for add new camera error: " + json.optString("errorcode"));
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				// Listeners get the whole JSON object, including errorcode, rather than a device
				// id.
				listener.onCameraMessage(OnCameraMessageListener.MessageType.AddNewCameraError, json);
			}	
		}
	}
	
	private void handleInsertEvent(JSONObject json, String action) {
		String deviceId = json.optString("deviceid");
		Log.d("P2PCALLBACK", "CBHandleMessageEvent invoke callback for insert did: " + deviceId);
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		for (OnCameraMessageListener listener : listeners) {
			if(listener != null) {
				listener.onCameraMessage(OnCameraMessageListener.MessageType.AddNewCamera, deviceId);
			}
		}
	}

	@Override
	public void CBHandleRemoteData(P2PWrapper p2pWrapper, long peerHandle, int length) {
		// Remote data is only logged here; nothing reads it.
		Log.d("P2PCALLBACK", String.format("CBHandleRemoteData: %s, %s", peerHandle, length));
	}

	@Override
	public void CBHandleRemoteConnect(P2PWrapper p2pWrapper, long peerHandle) {
		try {
			String peerId = p2pWrapper.GetPeerId(peerHandle);
			// A null peer id or one shorter than 18 characters is only logged, and no task starts.
			if(peerId == null || peerId.length() < 18) {
				Log.d("P2PCALLBACK", "CBHandleRemoteConnect: fullPeerId=" +peerId );
				return;
			}
			// the device id is the last 18 characters of the full peer id
			String srcId = peerId.substring(peerId.length() - 18);
			// For example, a 25-character peer id yields the characters at indexes 7 through 24;
			// RemoteConnectTask then reads the connection's command away from the callback thread.
			new RemoteConnectTask(srcId, peerHandle).start();
		} catch (Exception e) {
			Log.info("P2PCALLBACK", e, "CBHandleRemoteConnect occur unexpected error");
		}
	}

	@Override
	public void CBHandleUserEvent(P2PWrapper p2PWrapper, String resourceId, int event) {
		// Resource ids starting with CAMLS_ go to the LAN handler untouched; the others are logged
		// and are handled only if P2pManager accepts them as full resource ids.
		if(resourceId.startsWith("CAMLS_")) {
			handleLanEvent(p2PWrapper, resourceId, event);
		} else {
			Log.d("P2PCALLBACK", String.format("CBHandleUserEvent, full=[%s], status=[%s]", resourceId, event));
			if (P2pManager.isValidFullResourceId(resourceId)) {
				handleFriendStatusEvent(p2PWrapper, resourceId, event);
			}
		}
	}

	/**
	 * 处理摄像头在线状态事件
	 * 
	 * @param p2PWrapper
	 * @param resourceId
	 * @param event
	 */
	private void handleFriendStatusEvent(P2PWrapper p2PWrapper,
			String resourceId, int event) {
		// Friend resource ids use the friend online map and friend listeners, and all others use
		// the account's own map and listeners. The map is keyed by the id parsed from the resource
		// id, with the full resource id as its value.
		boolean isFriendEvent = P2pManager.isFriendFullResouceId(resourceId);
		String srcId = P2pManager.parseResourceId(resourceId);
		ConcurrentMap<String, String> onlineCameras = isFriendEvent ? P2pManager.getInstance()
				.getFriendOnlineCameraMap() : P2pManager.getInstance()
				.getOnlineCameraMap();
		List<OnCameraMessageListener> listeners = isFriendEvent 
				? P2pManager.getInstance().getFriendMessageListeners() : P2pManager
				.getInstance().getMessageListener();
		// Event 1 adds the camera and notifies only if it was not already in the map, so a
		// repeated event 1 fires onCameraOnline once; every other event code removes an entry that
		// is present and fires onCameraOffline, and is ignored for a camera not in the map.
		if (event == 1) {
			if (!onlineCameras.containsKey(srcId)) {
				onlineCameras.put(srcId, resourceId);
				OnCameraMessageListener[] nListeners = new OnCameraMessageListener[listeners.size()];
				listeners.toArray(nListeners);
				for (OnCameraMessageListener listener : nListeners) {
					if (listener != null) {
						listener.onCameraOnline(srcId);
					}
				}
			}
		} else if (onlineCameras.containsKey(srcId)) {
			onlineCameras.remove(srcId);
			OnCameraMessageListener[] nListeners = new OnCameraMessageListener[listeners
					.size()];
			listeners.toArray(nListeners);
			for (OnCameraMessageListener listener : nListeners) {
				if (listener != null) {
					listener.onCameraOffline(srcId);
				}
			}
		}
	}
	
	/**
	 * 处理内网事件
	 * 
	 * @param p2PWrapper
	 * @param resourceId
	 * @param event
	 */
	private void handleLanEvent(P2PWrapper p2PWrapper,
			String resourceId, int event) {
		Log.d("P2PCALLBACK", String.format("CBHandleUserEvent in lan, full=[%s], status=[%s]", resourceId, event));
		// LAN events always go to the account's own listeners, never the friend list; a null LAN
		// list is left alone, but listeners are still notified.
		List<String> cameraList = P2pManager.getInstance().getInLanCameraList();
		List<OnCameraMessageListener> listeners = P2pManager.getInstance().getMessageListener();
		// Event 17 adds the full resource id once and event 16 removes it, yet both notify
		// listeners on every occurrence, and they pass the full CAMLS_ id rather than a parsed
		// one; other event codes do nothing.
		if (event == 17) {
			if(cameraList != null && !cameraList.contains(resourceId)) {
				cameraList.add(resourceId);
			}
			OnCameraMessageListener[] nListeners = new OnCameraMessageListener[listeners.size()];
			listeners.toArray(nListeners);
			for (OnCameraMessageListener listener : nListeners) {
				if (listener != null) {
					listener.onCameraOnline(resourceId);
				}
			}
		} else if(event == 16){
			if(cameraList != null) {
				cameraList.remove(resourceId);
			}
			OnCameraMessageListener[] nListeners = new OnCameraMessageListener[listeners.size()];
			listeners.toArray(nListeners);
			for (OnCameraMessageListener listener : nListeners) {
				if (listener != null) {
					listener.onCameraOffline(resourceId);
				}
			}
		}
	}
}
