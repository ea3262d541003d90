/*
 * Carries the integer result code of deleting recorded video clips; the code can be changed after
 * construction through setCode.
 */
package com.arcsoft.closeli.cloud;

// --------------------------------------------------
// 功能：删除录像片段结果
// --------------------------------------------------
public class DeleteClipsResult
{
	private int code;

	public DeleteClipsResult(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
	
	public void setCode(int code)
	{
		this.code = code;
	}
}
