package com.torritro.f.util;

/**
 * State shared by the card-writing steps.
 */
public class Const {
	/** Set when a load was started on the card but not finished, so the server must reverse it. */
	public static boolean IS_NEED_CHONG_ZHENG = false;
}
