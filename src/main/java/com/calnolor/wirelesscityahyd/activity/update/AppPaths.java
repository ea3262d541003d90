package com.calnolor.wirelesscityahyd.activity.update;

/**
 * A new version of the app as the update check gives it: the message, the download address and
 * the version.
 */
public class AppPaths {
    /**
     * The fields hold what the getters' comments name. Setters store a value as given, null or
     * empty included, and nothing here checks it.
     */
    private String selectedPath;
    private String name;
    private String url;

    /** The update's message. */
    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    /** The download address. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The version. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
