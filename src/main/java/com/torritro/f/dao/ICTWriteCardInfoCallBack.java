/*
 * Base request hooks plus one method that receives an ICTWriteCardInfoBean.
 */
package com.torritro.f.dao;

import com.torritro.f.bean.ICTWriteCardInfoBean;

public interface ICTWriteCardInfoCallBack extends ICTBaseCallBack{
	void getWriteCardInfo(ICTWriteCardInfoBean writeCardInfo);
}
