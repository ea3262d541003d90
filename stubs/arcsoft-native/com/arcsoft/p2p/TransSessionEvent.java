/*
 * Stand-in for the P2P library's file transfer event (native code on the device): the app's
 * callback returns none.
 */
package com.arcsoft.p2p;

public class TransSessionEvent {
}
