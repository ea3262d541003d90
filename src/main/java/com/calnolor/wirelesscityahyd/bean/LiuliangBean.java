/*
 * Pairs a gift-pack Id with a selection flag that starts false and changes only through
 * setIschecked.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 *  我的礼包列表
 */
public class LiuliangBean implements Serializable {
	private String Id;
	private boolean ischecked;

	public LiuliangBean() {
		super();
		// Explicitly false, the same value a boolean field would get by default.
		ischecked = false;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
	
	public boolean ischecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	
}
