/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

import java.io.File;

/** An image: the local file serves as its own thumbnail. */
public class EMImageMessageBody extends EMFileMessageBody {
    private final boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        this(imageFile, false);
    }

    EMImageMessageBody(File imageFile, boolean sendOriginalImage) {
        super(imageFile.getAbsolutePath());
        this.sendOriginalImage = sendOriginalImage;
    }

    public String thumbnailLocalPath() {
        return localUrl;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return downloadStatus;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }
}
