/*
 * Declares an empty public class with no fields or methods.
 */
package com.elmerex.lib.map;

public class Constants {
	
	

}
