/*
 * Converts an ESD Ret_ShareDevice into a code plus a list of PublicCameraInfo.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.model.PublicCameraInfo;
import com.arcsoft.esd.Ret_ShareDevice;

import java.util.ArrayList;
import java.util.List;

public class GetPublicCameraResult {
	
	private int code;
	/**
	 * Starts empty, so getPublicCameraList never returns null, even with no shared devices.
	 */
	private ArrayList<PublicCameraInfo> publicCameraList = new ArrayList<PublicCameraInfo>(0);
	
	public static GetPublicCameraResult parse(Ret_ShareDevice result){
        if (result == null){
			return null;
		}
        
		GetPublicCameraResult pr = new GetPublicCameraResult();
		pr.code = result.ret;
		int count = 0;
		if (result.shareDevices != null){
			count = result.shareDevices.length;
		}
		if (count > 0){
			pr.publicCameraList.ensureCapacity(count);
			for (int i = 0; i < count; i++){
				PublicCameraInfo pci = PublicCameraInfo.parse(result.shareDevices[i]);
				// Entries that PublicCameraInfo.parse rejects are dropped, so four devices with
				// one null parse give a list of three.
				if (pci != null){
					pr.publicCameraList.add(pci);
				}
			}
		}
		
		return pr;
	}
	
	public int getCode() {
		return code;
	}
	
	public List<PublicCameraInfo> getPublicCameraList() {
		return publicCameraList;
	}

}
