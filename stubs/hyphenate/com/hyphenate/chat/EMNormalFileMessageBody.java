/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    private final long fileSize;

    public EMNormalFileMessageBody(File file) {
        super(file.getAbsolutePath());
        fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }
}
