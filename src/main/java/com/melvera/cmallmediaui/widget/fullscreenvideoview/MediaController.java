package com.melvera.cmallmediaui.widget.fullscreenvideoview;

import android.content.Context;

/** The play controls of the video viewer. */
public class MediaController extends android.widget.MediaController {
    /**
     * Adds nothing to the platform's MediaController.
     */
    public MediaController(Context context) {
        super(context);
    }
}
