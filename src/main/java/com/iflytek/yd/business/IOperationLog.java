/*
 * Contract with two log-appending methods, one taking a single string, the other a string, long,
 * string and map.
 */
package com.iflytek.yd.business;

import java.util.Map;

public abstract interface IOperationLog
{
  public abstract void appendCpaLog(String paramString);

  public abstract void appendOpLog(String paramString1, long paramLong, String paramString2, Map<String, String> paramMap);
}
