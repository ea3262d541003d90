package com.melvera.cmallmedialib.utils.glide.request;

/** How an image is to be loaded: its size, the images shown before and instead of it, and cropping. */
public class CMRequestOptions {
    /**
     * Zero or negative sizes and 0 ids mean "not set", so CMGlide leaves that step out.
     */
    public int width;
    public int height;
    public int placeholderId;
    public int errorId;
    public boolean centerCrop;

    /**
     * The usual starting point; the setters below return this for chaining.
     */
    public static CMRequestOptions overrideOf(int width, int height) {
        CMRequestOptions options = new CMRequestOptions();
        options.width = width;
        options.height = height;
        return options;
    }

    public CMRequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public CMRequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public CMRequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }
}
