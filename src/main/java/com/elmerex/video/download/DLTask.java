package com.elmerex.video.download;

import java.io.Serializable;

/**
 * A download in progress, as Recorder saves it next to the file it writes.
 */
public class DLTask implements Serializable {
    /**
     * There is no serialVersionUID, so changing this class can stop saved tasks from loading.
     */
    private final String filename;

    public DLTask(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
