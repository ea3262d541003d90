/*
 * Two string codes for audio type: original soundtrack and humming.
 */
package com.iflytek.base.speech.entity;

/**音频的类型**/
public interface AudioType {
	public static final String soundtrack = "aas";		//原音频
	public static final String humming = "afs";		//哼唱
}
