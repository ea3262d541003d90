/*
 * Checked exception type of this package, with no message or fields.
 */
package com.arcsoft.closeli.p2p;

class P2pException extends Exception {

}
