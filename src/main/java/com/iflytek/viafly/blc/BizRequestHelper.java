/*
 * Builds and sends business XML requests through a BusinessManager that is created lazily. The
 * manager is only constructed on the first sendRequest, using whatever server URL and listener are
 * set at that moment. After that, the two setters forward new values to it. Cancel calls do
 * nothing until a manager exists. addSubElement lets subclasses fill the child element they later
 * pass to sendRequest.
 */
package com.iflytek.viafly.blc;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.base.enviroment.Environment;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.xml.XmlElement;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public abstract class BizRequestHelper {
    private static final String TAG = "ViaFly_Test_BusinessRequest";
    /**
     * 上下文
     */
    private Context mContext;
    private String mServerUrl;
    private OnOperationResultListener mResultListener;

    private BusinessManager mBusinessManager;

    public BizRequestHelper(Context context){
        this(context,null,null);
    }

    public BizRequestHelper(Context context,String serverUrl){
        this(context,serverUrl,null);
    }

    public BizRequestHelper(Context context,String serverUrl,OnOperationResultListener operationListener){
        mContext = context;
        mServerUrl = serverUrl;
        mResultListener = operationListener;
    }

    public void setOperationListener(OnOperationResultListener listener){
        mResultListener = listener;
        // Before the first request there is no manager yet, so the listener is stored here and
        // handed over when initParm creates the manager.
        if (mBusinessManager != null){
            mBusinessManager.setListener(mResultListener);
        }
    }

    public void setServerUrl(String serverUrl){
        mServerUrl = serverUrl;
        if (mBusinessManager != null){
            mBusinessManager.setBaseUrl(mServerUrl);
        }
    }

    /**
     * 初始化参数
     * @return 初始化参数结果，ture表示成功，false表示初始化参数失败
     */
    private boolean initParm(){
        Logging.d(TAG, "initParm(), serverUrl=" + mServerUrl);

        // A null or empty URL leaves mBusinessManager null, so the next sendRequest runs
        // initialisation again instead of failing for good.
        if (TextUtils.isEmpty(mServerUrl)){
            Logging.e(TAG, "initParm(), server url is null");
            return false;
        }else {
            // This HttpContext looks up credentials and host from Environment on each call rather
            // than capturing them once at construction.
            mBusinessManager = new BusinessManager(mResultListener,new HttpContext() {
                @Override
                public UsernamePasswordCredentials getUserPasswordCred() {
                    return Environment.getInstance(mContext).getUserPasswordCred();
                }

                @Override
                public HttpHost getHttpHost() {
                    return Environment.getInstance(mContext).getHttpHost();
                }

                @Override
                public Context getContext() {
                    return mContext;
                }}, mServerUrl);
            return true;
        }
    }

    public long sendRequest(String requestCmd, int requestType, XmlElement childElement){
        // Returns -1 when no server URL is configured. Otherwise it returns whatever id the
        // manager gives back, which is also -1 when the manager rejects a null cmd or child
        // element.
        long requestId = -1;


        //检查初始化参数
        if (mBusinessManager == null){
           if (!initParm()){
               return requestId;
           }
        }
        Logging.d(TAG, "sendRequest(), cmd="+requestCmd + ", type="+requestType);

        //发送请求，并返回requetid
        requestId = mBusinessManager.request(mContext,requestCmd,requestType,childElement);
        return requestId;
    }

    /**
     * 增加子节点
     * @param parentElement 父节点
     * @param childElementName 子节点名称
     * @param childElementValue 子节点内容
     */
    protected void addSubElement(XmlElement parentElement,String childElementName,String childElementValue){
        // A null parent or an empty name is skipped without notice, while a null value is still
        // passed on to setValue.
        if (parentElement != null && !TextUtils.isEmpty(childElementName)) {
            XmlElement element = parentElement.addSubElement(childElementName);
            element.setValue(childElementValue);
        }
    }

    /**
     * 取消所有的请求
     */
    public void cancelRequest(){
        if (mBusinessManager != null){
            mBusinessManager.cancel();
        }
    }

    /**
     * 取消某个请求
     * @param requestId 请求id
     */
    public void cancelRequest(long requestId){
        if (mBusinessManager != null){
            mBusinessManager.cancel(requestId);
        }
    }



}
