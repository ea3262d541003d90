/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

/** The local service has no groups: loading them finds none. */
public class EMGroupManager {
    public void loadAllGroups() {
    }
}
