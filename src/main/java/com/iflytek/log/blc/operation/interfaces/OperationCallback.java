/*
 * Callback interface reporting one operation through its int code, its info object, a long start
 * and an int end.
 */
package com.iflytek.log.blc.operation.interfaces;

import com.iflytek.yd.business.OperationInfo;

public interface OperationCallback
{
	public abstract void onOperation(final int op, final OperationInfo info, final long start, final int end);
}
