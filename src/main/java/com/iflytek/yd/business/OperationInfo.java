package com.iflytek.yd.business;

/**
 * The result of a business operation, handed to the operation's listener.
 */
public interface OperationInfo {
}
