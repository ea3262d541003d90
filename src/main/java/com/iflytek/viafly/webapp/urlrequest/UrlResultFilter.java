/*
 * Takes the first url element from a BusinessResult's XML reply. getUrl returns it, or null when
 * the result is null, has no url element, or fails to parse.
 */
package com.iflytek.viafly.webapp.urlrequest;

import com.iflytek.viafly.blc.BusinessResult;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

public class UrlResultFilter {
    private String TAG = "ViaFly_UrlResultFilter";
    private String mUrl;

    public UrlResultFilter(BusinessResult result) {
        filtResult(result);
    }
    
    private void filtResult(BusinessResult result) {
        if(result == null) {
            Logging.d(TAG, "result = null");
        } else {
            XmlDoc rootXml;
            try {
                // A parse error or a missing root is caught below and leaves mUrl null.
                rootXml = XmlParser.parse(result.getXmlResult());

                List<XmlElement> urlElements = rootXml.getRoot().getSubElement("url");
                if (urlElements!= null && urlElements.size() > 0) {
                    // If there are several url elements, only the first is used.
                    mUrl = urlElements.get(0).getValue();
                }

                Logging.d(TAG, "url = " + mUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getUrl(){
        return mUrl;
    }
}
