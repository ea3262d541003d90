/*
 * Starts the wrapper's LAN mode with a node id made from PrefixLANAndroid and the device MAC
 * address plus the product key. It returns the wrapper's code, or an ErrorDef code when the
 * context or wrapper is missing.
 */
package com.arcsoft.closeli.p2p;

import android.content.Context;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.p2p.P2PWrapper;

public class StartLanModeTask {
	private Context context;
	private P2PWrapper p2pWrapper;

	public StartLanModeTask(Context context, P2PWrapper p2pWrapper) {
		super();
		this.context = context;
		this.p2pWrapper = p2pWrapper;
	}

	private String getLanNodeId() {
		// No empty check is made here, unlike P2pManager.getLanNodeId; a null MAC is concatenated
		// as the text "null".
		return P2pManager.PrefixLANAndroid + CloseliUtils.getMacAddress(this.context);
	}

	private String getProductKey() {
		return Closeli.getProductKey();
	}

	public StartLanModeResult start() {
		Log.d("STARTLANMODETASK", "start");
		// The -1 is always overwritten by one of the three branches below.
		StartLanModeResult result = new StartLanModeResult(-1);
		if (context == null) {
			result.setCode(ErrorDef.InvalidParams);
		} else if (p2pWrapper == null) {
			// A missing wrapper during Initializing reports Initialing; any other status reports
			// NotInited.
			if (P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Initializing) {
				result.setCode(ErrorDef.Initialing);
			} else {
				result.setCode(ErrorDef.NotInited);
			}
		} else {
			String nodeId = getLanNodeId();
			String productKey = getProductKey();
			Log.d("STARTLANMODETASK", String.format("start Lan pattern, node=[%s], app=[%s]", nodeId, productKey));
			int code = p2pWrapper.StartLANPattern(nodeId, productKey);
			result.setCode(code);
		}
		Log.d("STARTLANMODETASK", String.format("end, result=[%s]", result.getCode()));
		return result;
	}
}
