/*
 * Serializable base that holds a raw byte body, with a setter that returns this for chaining.
 */
package com.iflytek.module.net;

import java.io.Serializable;

public class Payload implements Serializable {

    private byte[] body = null;

    public byte[] getBody() {
        return body;
    }

    public Payload setBody(byte[] body) {
        this.body = body;
        return this;
    }
}
