/*
 * Builds and sends a translation request. requestTranslate wraps the text, the service id and the
 * source and target language in a param XML element, then sends it through the inherited
 * sendRequest and returns its request id. Results arrive on the listener passed to the
 * constructor. The language pair comes from the mode shared in HandleBlackboard.
 */
package com.iflytek.viafly.webapp.translate;

import android.content.Context;

import com.iflytek.viafly.HandleBlackboard;
import com.iflytek.viafly.blc.BizRequestHelper;
import com.iflytek.viafly.blc.BliUrlConstant;
import com.iflytek.viafly.blc.OnOperationResultListener;
import com.iflytek.yd.util.xml.XmlElement;

/**
 * 翻译接口请求辅助类
 */
public class TranslateHelper extends BizRequestHelper {
	private final String TAG = "TranslateHelper";

	public TranslateHelper(Context context, OnOperationResultListener listener) {
		// The endpoint is the translation base URL with the business type 9994 appended as text.
		super(context, BliUrlConstant.getTranslateUrl()
				+ TranslateConfig.BUSINESS_TYPE, listener);
	}

	public final String ID_TRANSLATE = "translation";

	public long requestTranslate(String text) {
		String modeSrc = null;
		String modeTgt = null;

		XmlElement paramElement = new XmlElement("param");
		// 翻译文本
		XmlElement textElement = new XmlElement("text");
		textElement.setValue(text);
		paramElement.addSubElement(textElement);
		// 业务id
		XmlElement templateIdElement = new XmlElement("vascn");
		templateIdElement.setValue(ID_TRANSLATE);
		paramElement.addSubElement(templateIdElement);
		// 翻译模式
		TranslateMode translateMode = HandleBlackboard.getTranslateMode();
		if (translateMode != null) {
			if (TranslateMode.CnToEn == translateMode) {
				modeSrc = "中";
				modeTgt = "英";
			} else if (TranslateMode.EnToCn == translateMode) {
				modeSrc = "英";
				modeTgt = "中";
			}
		} else {
			HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
			modeSrc = "中";
			modeTgt = "英";
		}
		// 翻译源
		XmlElement modeSrcElement = new XmlElement("vatranslatesrc");
		modeSrcElement.setValue(modeSrc);
		paramElement.addSubElement(modeSrcElement);
		// 翻译目标
		XmlElement modeTgtElement = new XmlElement("vatranslatetgt");
		modeTgtElement.setValue(modeTgt);
		paramElement.addSubElement(modeTgtElement);

		long requestId = sendRequest(TranslateConfig.BUSINESS_CMD,
				TranslateConfig.BUSINESS_TYPE, paramElement);
		return requestId;
	}

}
