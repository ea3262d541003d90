/*
 * getSession and getResponseRequest pair a reply with its request; getResponse holds the result
 * code.
 */
package com.arcsoft.closeli.xmpp;

/**
 * 服务器上行消息统一格式
 * 
 * @ClassName: IXmppResponse
 * 
 */
public interface IXmppResponse {

    int getSequence();

    int getSession();

    int getResponseRequest();

    int getResponseSubrequest();

    int getResponse();
}
