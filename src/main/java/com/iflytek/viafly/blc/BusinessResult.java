/*
 * Holds one business response as a mutable bean: the raw XML block, the request type and ID, and
 * status, error, description, focus, operation and data-source fields. Each field is filled only
 * through its own setter, and nothing is validated or derived. As a result, any String field stays
 * null and the numeric fields stay 0 until they are set. toString reports every field except the
 * XML.
 */
package com.iflytek.viafly.blc;

import com.iflytek.yd.business.OperationInfo;

/**
 * Implements OperationInfo, so instances can be passed wherever that library interface is
 * expected.
 */
public class BusinessResult implements OperationInfo {

    /**
     * 返回的xml块内容
     */
    private String mXmlResult;

    /**
     * 请求的类别
     */
    private int mRequestType;

    /**
     * 请求的ID
     */
    private long mRequestId;

    /**
     * 业务端返回的状态
     */
    private String mStatus;

    /**
     * 对应的错误码
     */
    private String mErrorCode;

    /**
     * 描述信息
     */
    private String mDesc;

    /**
     * 来源Focus
     */
    private String mFocus;

    /**
     * 对应的Operation
     */
    private String mOperation;

    /**
     * 数据来源ID
     */
    private String mDataSrcId;

    /**
     * 数据来源Name
     */
    private String mDataSrcName;

    /**
     * Delegates to the String constructor with null, so the XML starts as null and every other
     * field keeps its Java default.
     */
    public BusinessResult() {
        this(null);
    }

    public BusinessResult(String xmlResult) {
        mXmlResult = xmlResult;
    }

    /**
     * Returns the XML exactly as it was stored. Because no parsing happens here, the status, error
     * code and other fields do not follow changes to the XML.
     */
    public String getXmlResult() {
        return mXmlResult;
    }

    public void setXmlResult(String xmlResult) {
        this.mXmlResult = xmlResult;
    }

    /**
     * @return the mRequestType
     */
    public int getRequestType() {
        return mRequestType;
    }

    /**
     * @param requestType the mRequestType to set
     */
    public void setRequestType(int requestType) {
        this.mRequestType = requestType;
    }

    /**
     * @return the mRequestId
     */
    public long getRequestId() {
        return mRequestId;
    }

    /**
     * @param requestId the mRequestId to set
     */
    public void setRequestId(long requestId) {
        // Request IDs are held as long, while the request type is an int, so the two cannot be
        // swapped without a conversion.
        this.mRequestId = requestId;
    }

    /**
     * @return mStatus
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @param status the mStatus to set
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * @return mErrorCode
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * @param errorCode the mErrorCode to set
     */
    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * @return mDesc
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * @param desc the mDesc to set
     */
    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    /**
     * @return mFocus
     */
    public String getFocus() {
        return mFocus;
    }

    /**
     * @param focus the mFocus to set
     */
    public void setFocus(String focus) {
        this.mFocus = focus;
    }

    /**
     * @return mOperation
     */
    public String getOperation() {
        return mOperation;
    }

    /**
     * @param operation the mOperation to set
     */
    public void setOperation(String operation) {
        this.mOperation = operation;
    }

    public String getDataSrcId() {
        return mDataSrcId;
    }

    public void setDataSrcId(String dataSrcId) {
        this.mDataSrcId = dataSrcId;
    }

    public String getDataSrcName() {
        return mDataSrcName;
    }

    public void setDataSrcName(String dataSrcName) {
        mDataSrcName = dataSrcName;
    }

    /**
     * Writes each field as name=value, separated by ", ", and leaves out mXmlResult so long XML
     * bodies stay out of log lines. Null fields print as the text null. For example, a fresh
     * instance yields "mRequestType=0, mRequestId=0, mStatus=null, …, mDataSrcName=null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("mRequestType=");
        sb.append(mRequestType);
        sb.append(", mRequestId=");
        sb.append(mRequestId);
        sb.append(", mStatus=");
        sb.append(mStatus);
        sb.append(", mErrorCode=");
        sb.append(mErrorCode);
        sb.append(", mDesc=");
        sb.append(mDesc);
        sb.append(", mFocus=");
        sb.append(mFocus);
        sb.append(", mOperation=");
        sb.append(mOperation);
        sb.append(", mDataSrcId=");
        sb.append(mDataSrcId);
        sb.append(", mDataSrcName=");
        sb.append(mDataSrcName);
        return sb.toString();
    }
}
