/*
 * Fetches a URL from the business server and reports it through OnGetUrlListener. requestForUrl
 * builds an XML parameter block and passes it to the inherited sendRequest. The server reply goes
 * to the operation listener registered in the constructor, which runs it through UrlResultFilter,
 * stores the URL in mUrl and forwards it. The static helpers read saved settings to decide whether
 * a new home-URL request is due.
 */
package com.iflytek.viafly.webapp.urlrequest;

import android.content.Context;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.viafly.blc.BizRequestHelper;
import com.iflytek.viafly.blc.BliUrlConstant;
import com.iflytek.viafly.blc.BusinessResult;
import com.iflytek.viafly.blc.OnOperationResultListener;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.xml.XmlElement;

public class UrlRequestHelper extends BizRequestHelper {
    private static final String TAG = "ViaFly_UrlRequestHelper";
    /**
     * Ignores phase, id and state. A null opInfo is forwarded as a null URL and leaves mUrl
     * unchanged, so getUrl still returns any earlier value. Otherwise opInfo is cast to
     * BusinessResult and mUrl is replaced, with null if the reply has no url element.
     */
    private OnOperationResultListener onOperationResultListener = new OnOperationResultListener() {
        public void onResult(int phase, OperationInfo opInfo, long id, int state) {
            if (opInfo == null) {
                if (mListener != null) {
                    mListener.onGetUrl(null);
                }
            } else {
                BusinessResult bizResult = (BusinessResult) opInfo;
                UrlResultFilter filter = new UrlResultFilter(bizResult);
                mUrl = filter.getUrl();
                if (mListener != null) {
                    mListener.onGetUrl(mUrl);
                }
            }
        }
    };
    private OnGetUrlListener mListener;
    private String mUrl;

    public static interface OnGetUrlListener {
        public void onGetUrl(String url);
    }

    public UrlRequestHelper(Context context, OnGetUrlListener listener) {
        // The endpoint is the shared business request URL with "9999" appended. The listener is
        // attached right after super so that replies reach this instance.
        super(context, BliUrlConstant.getBizRequestUrl() + "9999");
        this.setOperationListener(onOperationResultListener);
        mListener = listener;
    }

    /**
     * Builds param holding data_source (with empty id and name), url_cmd "6001" and host_clientver
     * set to clientVer, and sends it as a "get_url" request. The returned id identifies the
     * request; the URL itself arrives later through OnGetUrlListener.
     */
    public long requestForUrl(String clientVer) {
        XmlElement paramElement = new XmlElement("param");

        XmlElement data_sourceElement = new XmlElement("data_source");
        paramElement.addSubElement(data_sourceElement);

        XmlElement idElement = new XmlElement("id");
        idElement.setValue("");
        data_sourceElement.addSubElement(idElement);

        XmlElement nameElement = new XmlElement("name");
        nameElement.setValue("");
        data_sourceElement.addSubElement(nameElement);

        XmlElement url_cmdElement = new XmlElement("url_cmd");
        url_cmdElement.setValue("6001");
        paramElement.addSubElement(url_cmdElement);

        XmlElement host_ClientverElement = new XmlElement("host_clientver");
        host_ClientverElement.setValue(clientVer);
        paramElement.addSubElement(host_ClientverElement);

        long reqId = sendRequest("get_url", 0, paramElement);

        return reqId;
    }

    public String getUrl() {
        return mUrl;
    }

    // 静态方法，供外部方便判断是否需要发送请求
    private static final long TIME_GAP = 24 * 60 * 60 * 1000L;

    /**
     * Returns true when more than TIME_GAP (86,400,000 ms, one day) has passed since the stored
     * request time, or when no home URL is cached. Example: a stored time 90,000,000 ms ago gives
     * true whatever the cache holds; a stored time 1,000 ms ago with a cached URL gives false.
     */
    public static boolean needHomeRequest() {
        boolean needRequest = false;

        long lastUpdateTime = IflySetting.getInstance().getLongSetting(
                "com.iflytek.cmcc.IFLY_HOME_URL_REQUEST_TIME");
        if (System.currentTimeMillis() - lastUpdateTime > TIME_GAP) {
            needRequest = true;
            Logging.d(TAG, "needHomeRequest || time is up");
        } else if (getCacheHomeUrl() == null) {
            needRequest = true;
            Logging.d(TAG, "needHomeRequest || cache is null");
        } else {
            needRequest = false;
            Logging.d(TAG, "needHomeRequest || dont need request");
        }

        return needRequest;
    }

    public static String getCacheHomeUrl() {
        return IflySetting.getInstance().getString("com.iflytek.cmcc.IFLY_HOME_URL");
    }

}
