/*
 * Handles broadcasts: boot completion is only logged, while the update-click action posts message
 * 5 to the application handler.
 */
package com.elmerex.video.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.elmerex.video.Util;
import com.elmerex.video.VenusApplication;

//广播接受者
public class UpdateReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Util.Trace("UpdateReceiver::onReceive: "+intent.getAction());
		// The click action is rebuilt on every call from FileUtil.updatePackageName, which stays
		// "sample" until createFile has run.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// boot
			Util.Trace("UpdateReceiver::onReceive: ACTION_BOOT_COMPLETED===IN");
		} else if (intent.getAction().equals(FileUtil.updatePackageName+".appupdateclick")) {
			//appupdateclick
			Util.Trace("UpdateReceiver::onReceive: appupdateclick===IN");
			// A fresh Message carries only what = 5 and no payload.
			Message msg = new Message();
			msg.what = 5;
			VenusApplication.applicationHandler.sendMessage(msg);
		}
		
		
	}

	
	

}
