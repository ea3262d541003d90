/*
 * SendXmppMessageTask matches replies by getSession and getRequest, and waits getTimeout ms when
 * that value is positive.
 */
package com.arcsoft.closeli.xmpp;

/**
 * 服务器下行消息统一格式
 * 
 * @ClassName: IXmppRequest
 * 
 */
public interface IXmppRequest {

    int getSession();

    int getRequest();

    int getSubrequest();

    long getTimeout();

    void setTimeout(int timeout);

    String toJsonString();
}
