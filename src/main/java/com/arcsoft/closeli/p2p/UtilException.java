/*
 * Checked exception with a message, declared by PeerMessage's getBytes and parse methods.
 */
package com.arcsoft.closeli.p2p;

public class UtilException extends Exception {

    public UtilException(String errorInfo) {
        super(errorInfo);

    }
}
