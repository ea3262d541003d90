/*
 * Turns an XML translation response string into a TranslateData holding the original and
 * translated text of the first result object. filterResult parses the string and checks the root's
 * optional error_code and focus children. It returns null if parsing fails, if either check fails,
 * or if no result/object element exists. A missing error_code or focus is not a failure; only one
 * that is present with a different value rejects the response.
 */
package com.iflytek.viafly.webapp.translate;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

public class TranslateResultParser {
    private final String TAG = "TranslateResultParser";

    private final String TAG_ERRORCODE = "error_code";

    private final String TAG_RESULT = "result";

    private final String TAG_FOCUS = "focus";

    private final String TAG_OBJECT = "object";

    private final String TAG_ORIGINAL = "original";

    private final String TAG_TRANSLATED = "translated";

    /**
     * A non-null return can still carry a null original or translated text when those elements are
     * absent; TranslateViewLayout.checkResult later rejects such data.
     */
    public TranslateData filterResult(String result) {
        TranslateData translateData = null;

        XmlDoc doc = XmlParser.parse(result);
        if (doc == null) {
            DebugLog.d(TAG, "parse doc is null");
            return translateData;
        }

        XmlElement root = doc.getRoot(); // 根节点
        if (null == root) {
            DebugLog.d(TAG, "parse biz result fail");
            return translateData;
        }

        // Only the first error_code element is compared; any value other than the literal string
        // aborts with null.
        List<XmlElement> items = root.getSubElement(TAG_ERRORCODE);
        if (isAvailable(items)) {
            if (!"000000".equals(items.get(0).getValue())) {
                DebugLog.d(TAG, "parse code fail");
                return translateData;
            }
        }

        // Same pattern for focus: if it is absent, parsing continues; if it is present with any
        // value but "translation", the method returns null.
        items = root.getSubElement(TAG_FOCUS);
        if (isAvailable(items)) {
            if (!"translation".equals(items.get(0).getValue())) {
                DebugLog.d(TAG, "parse focus fail");
                return translateData;
            }
        }

        items = root.getSubElement(TAG_RESULT);
        if (isAvailable(items)) {// 只解析第一个
            List<XmlElement> objects = items.get(0).getSubElement(TAG_OBJECT);
            if (isAvailable(objects)) {
                // The data object is created only once an object element exists, so a result
                // without one still yields null.
                translateData = new TranslateData();
                items = objects.get(0).getSubElement(TAG_ORIGINAL);
                if (isAvailable(items)) {
                    translateData.setOriginal(items.get(0).getValue());
                }
                items = objects.get(0).getSubElement(TAG_TRANSLATED);
                if (isAvailable(items)) {
                    translateData.setTranslated(items.get(0).getValue());
                }
            }
        }
        return translateData;
    }

    /**
     * A null list from getSubElement counts the same as an empty one.
     */
    private boolean isAvailable(List<XmlElement> items) {
        if (items != null && items.size() > 0) {
            return true;
        }
        return false;
    }

}
