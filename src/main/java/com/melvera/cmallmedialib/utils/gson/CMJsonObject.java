package com.melvera.cmallmedialib.utils.gson;

import java.io.Serializable;

/** Extra JSON data that a host hands in with the user info, kept as its text. */
public class CMJsonObject implements Serializable {
    /**
     * Fixed, so a serialized copy can still be read after the class changes.
     */
    private static final long serialVersionUID = 1L;
    private final String json;

    public CMJsonObject(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // The text as it was given, unparsed; it may be null.
        return json;
    }
}
