/*
 * Base request hooks plus one method that receives an ICTVerifyCodeInfoBean.
 */
package com.torritro.f.dao;

import com.torritro.f.bean.ICTVerifyCodeInfoBean;

public interface ICTVerifyCodeCallBack extends ICTBaseCallBack{
	void getVerifyCode(ICTVerifyCodeInfoBean codeInfo);
}
