package com.calnolor.wirelesscityahyd.util;

/**
 * 校验相关类
 *
 */
public class AssertUtil {
	/** 
     * @param expression 判断
     * @param e 异常
     * @throws T exception
     */
    public static <T extends Exception> void throwIfNull(Object expression, T e) throws T {  
		// Only a null reference throws, and the caller's exception is thrown as given.
		if (expression == null) {
            throw e;
        }
	} 
}
