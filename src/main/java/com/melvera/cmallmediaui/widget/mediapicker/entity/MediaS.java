package com.melvera.cmallmediaui.widget.mediapicker.entity;

import java.io.Serializable;

/** A picture or video picked from the device: its path, its kind (MediaStore's 1 image, 3 video) and its length in ms. */
public class MediaS implements Serializable {
    public String path;
    public int mediaType;
    public int duration;

    /**
     * Serializable so the picker can return it in an Intent. These three fields are its whole
     * serialized form.
     */
    public MediaS(String path, int mediaType, int duration) {
        this.path = path;
        this.mediaType = mediaType;
        this.duration = duration;
    }
}
