/*
 * Wraps a business XML element in a request envelope with cmd and base nodes, then compresses,
 * encrypts and posts it over HTTP. On the response it reverses those steps and reports the outcome
 * to a listener. startRequest records the formatted send timestamp in mXORArgu and the request in
 * mRequestList, both keyed by request id, then posts. The HTTP layer calls back onResult or
 * onError on this object. Each callback removes the id from both maps and passes a code, a result
 * and the request type to mListener. The key for decrypting the response is derived from the
 * timestamp stored at send time.
 */
package com.iflytek.viafly.blc;

import android.content.Context;
import android.util.Log;

import com.iflytek.base.enviroment.Environment;
import com.iflytek.viafly.webapp.VerifyManager;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusinessManager implements OnHttpRequestListener {

    private final static String TAG = "ViaFly_Test_BusinessManager";

    private final static String VA_VER = "1.0";
    private final static String VA_VER_2= "2.0";

    private OnOperationResultListener mListener;

    /**
     * Http层上下文接口
     */
    protected HttpContext mHttpContext;

    /**
     * Holds live requests by id so cancel(long) can find them. An entry is removed on cancel,
     * result or error.
     */
    private HashMap<Long, UserManagerRequest> mRequestList = new HashMap<Long, UserManagerRequest>();
    /**
     * Maps each request id to the yyyyMMddHHmmss timestamp used in its send key. onResult reads it
     * back to rebuild the key for the response.
     */
    private Map<Long, String> mXORArgu;

    /**
     * Holds the most recently started request and is overwritten by each startRequest. cancel()
     * acts on this request.
     */
    private HttpSimpleRequest mCurrentRequest;

    private String mBaseUrl;

    public BusinessManager(OnOperationResultListener operationResultListener,
                           HttpContext httpContext,String baseUrl) {
        mListener = operationResultListener;
        mHttpContext = httpContext;
        mBaseUrl = baseUrl;
        mXORArgu = new HashMap<Long, String>();

    }

    public void setBaseUrl(String baseUrl){
        mBaseUrl = baseUrl;
    }

    public void setListener(OnOperationResultListener listener){
        mListener = listener;
    }

    /**
     * 服务下发请求
     *
     * @param context   上下文
     * @param cmd       业务下发时候cmd标签值
     * @param reqType   业务
     * @param childNode 子节点的参数
     * @return 返回请求的Id
     */
    public long request(Context context, String cmd, int reqType, XmlElement childNode) {
        long requestId = -1;
        // If cmd or the child node is null, nothing is sent and -1 is returned without notifying
        // the listener.
        if (cmd != null && childNode != null) {
            XmlDoc requestDoc = new XmlDoc();
            XmlElement rootNode = requestDoc.addRoot(BusinessTag.request);
            rootNode.addSubElement(BusinessTag.cmd).setValue(cmd.toString());
            rootNode.addSubElement(getBaseNode(context));
            rootNode.addSubElement(childNode);
            String req = XmlPacker.pack(requestDoc);
            Log.v("sRequest", "request length=" + req.length());
            requestId = startRequest(reqType, req, null, null);
        } else {
            Logging.d(TAG, "request() | param is null");
        }
        return requestId;
    }

    /**
     * 获取base 节点的内容
     *
     * @param context 上下文
     * @return xml
     */
    protected XmlElement getBaseNode(Context context) {
        // Builds the base node added to each request. It carries the app identity from
        // VerifyManager, protocol version 2.0, device and network details from AppConfig, and an
        // empty token and uid.
        AppConfig config = Environment.getInstance(context).getAppConfig();
        XmlElement xmlNode = new XmlElement(BusinessTag.base);

        XmlElement child = xmlNode.addSubElement(BusinessTag.appid);
        child.setValue(VerifyManager.getInstance().getAppid());

        child = xmlNode.addSubElement(BusinessTag.appkey);
        child.setValue(VerifyManager.getInstance().getAppkey());

        child = xmlNode.addSubElement(BusinessTag.ver);
        child.setValue(VA_VER_2);

        child = xmlNode.addSubElement(BusinessTag.clientver);
        child.setValue("1.0.1001");

        child = xmlNode.addSubElement(BusinessTag.apn);
        child.setValue(config.getApnType().toString());

        child = xmlNode.addSubElement(BusinessTag.imei);
        child.setValue(config.getIMEI());

        child = xmlNode.addSubElement(BusinessTag.imsi);
        child.setValue(config.getIMSI());

        child = xmlNode.addSubElement(BusinessTag.token);
        child.setValue("");

        child = xmlNode.addSubElement(BusinessTag.uid);
        child.setValue("");

        child = xmlNode.addSubElement(BusinessTag.osid);
        child.setValue(config.getOSID());

        child = xmlNode.addSubElement(BusinessTag.ua);
        child.setValue(config.getUserAgent());


        child = xmlNode.addSubElement(BusinessTag.df);
        child.setValue(config.getDownloadFromId());

        return xmlNode;
    }

    /**
     * 取消所有的请求
     */
    public void cancel() {
        if (mCurrentRequest != null) {
            mRequestList.remove(mCurrentRequest.getId());
            mCurrentRequest.cancel();
        }
    }

    /**
     * 取消特定的请求
     *
     * @param requestId
     */
    public void cancel(long requestId) {
        UserManagerRequest objRequest = mRequestList.get(requestId);
        if (objRequest != null) {
            mRequestList.remove(requestId);
            objRequest.mRequest.cancel();
        }
    }

    /**
     * Failures reach the listener with a null result. When no listener is set, both errors and
     * results are dropped.
     */
    private void occurError(int errCode, long lRequestId, int type) {
        if (mListener != null) {
            mListener.onResult(errCode, null, lRequestId, type);
        }
    }

    private void hasResult(OperationInfo opInfo, long lRequestId, int type) {
        if (mListener != null) {
            mListener.onResult(0, opInfo, lRequestId, type);
        }
    }

    private class UserManagerRequest {
        byte[] mKey;
        HttpSimpleRequest mRequest;
    }

    @Override
    public void onResponseStart(HttpSimpleRequest request) {

    }

    @Override
    public void onResult(byte[] data, HttpSimpleRequest request) {
        String sResult = null;
        mRequestList.remove(request.getId());
        String sXor = mXORArgu.get(request.getId());
        mXORArgu.remove(request.getId());
        if (data != null && data.length != 0) {
            /**
             * 如果有请求体的内容，这块就要进行一个解包。
             */
            Logging.d(TAG, "onResult, xor's time = " + sXor );

            // Rebuilds the key as the stored timestamp followed by the length of the received
            // bytes. For example, stamp T and a 300-byte response give the bytes of T + "300".
            // Decryption runs before un-gzip, which is the reverse of the send order.
            String s = sXor + data.length;
            byte[] srcData;
            try {
                srcData = DataUtil.unGZip(DataUtil.encrypt(data, s.getBytes()));
            } catch (Exception e) {
                // If decryption or unzip fails, sResult stays null, and a BusinessResult is still
                // built from it and delivered with code 0.
                srcData = null;
                Logging.e(TAG, "", e);
            }
            if (srcData != null) {
                sResult = new String(srcData);
            }
            Logging.d(TAG," onResult : " + sResult );
            BusinessResult obResult = new BusinessResult(sResult);
            hasResult(obResult, request.getId(), request.getType());
        } else {
            Logging.d(TAG," onResult RESULT_IS_NULL " );
            // 结果为空的错误码
            occurError(801703, request.getId(), request.getType());
        }

    }

    @Override
    public void onRequestEnd(HttpSimpleRequest request) {

    }

    @Override
    public void onError(int errCode, String strErr, HttpSimpleRequest request) {
        // Clearing both maps stops a later cancel(long) from reaching a finished request and
        // discards the stored timestamp.
        mRequestList.remove(request.getId());
        mXORArgu.remove(request.getId());
        Logging.d(TAG, " onError " + errCode +" onErrorDetail "+strErr);
        occurError(errCode, request.getId(), request.getType());
    }

    /**
     * 初始化网络实体
     *
     * @param request
     */
    protected long startRequest(int nType, String request, byte[] key,
                                String url) {
        mCurrentRequest = HttpRequestFactory.newSimpleRequestInstance(
                System.currentTimeMillis(), nType, false, mHttpContext);
        long requestId = mCurrentRequest.getId();
        mCurrentRequest.setOnHttpRequestListener(this);

        Logging.d(TAG, "startRequest: length=" + request.length());
        byte[] sendCont = null;
        byte[] rsBody = request.getBytes();
        // The same timestamp goes into the URL as the t parameter, into the encryption key, and
        // into mXORArgu for decoding the response.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time = df.format(new Date());

        String sUrl = mBaseUrl;
        // Parameters are appended with & rather than ?, so the start of the query string must
        // already be in mBaseUrl.
        sUrl += "&v=" + VA_VER_2 + "&t=" + time;
        try {
            // If compression throws, the raw bytes are sent uncompressed but are still encrypted.
            sendCont = DataUtil.gZip(rsBody);
        } catch (Exception e) {
            Logging.e(TAG, "startRequest() gZip error!", e);
            sendCont = rsBody;
        }

        mXORArgu.put(requestId, time);

        // The key is the timestamp followed by the compressed length. For example, stamp T with a
        // 512-byte gzip body gives the bytes of T + "512".
        byte[] s = (time + sendCont.length).getBytes();
        sendCont = DataUtil.encrypt(sendCont, s);
        Logging.d(TAG, "url = " + sUrl);
        UserManagerRequest objRequest = new UserManagerRequest();
        objRequest.mRequest = mCurrentRequest;
        // The request is registered before post, so the entry exists for cancel(long) and for
        // removal by the callbacks.
        mRequestList.put(requestId, objRequest);
        mCurrentRequest.post(sUrl, sendCont);
        return requestId;
    }

}
