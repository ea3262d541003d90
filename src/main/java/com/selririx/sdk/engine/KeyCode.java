/*
 * Translates a key code to a KeyEvent constant: 4 gives KEYCODE_BACK, and every other code gives
 * -1.
 */
package com.selririx.sdk.engine;

import android.view.KeyEvent;

public class KeyCode {

	public static void main(String[] args) {
		
	}
	
	public static int map(int keycode){
		
		int result = -1;
		
		switch(keycode){
			case 4:{
				result = KeyEvent.KEYCODE_BACK;
				break;
			}
		}
		
		return result;
	}
}
