/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
