/*
 * Interface that gives an overall long total and a total for a list of op strings.
 */
package com.iflytek.log.blc.operation.interfaces;

import java.util.ArrayList;

public interface OperationStats
{
	public abstract long getTotal();

	public abstract long getTotalOf(ArrayList<String> ops);
}
