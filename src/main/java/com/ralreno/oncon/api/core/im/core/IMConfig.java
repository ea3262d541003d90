package com.ralreno.oncon.api.core.im.core;

/**
 * The app's registration with the IM platform.
 */
public class IMConfig {
    /**
     * Created when the class loads. Every caller shares this instance and its APPKEY.
     */
    private static final IMConfig instance = new IMConfig();

    /** The app key given by the platform; none until the app sets one. */
    public String APPKEY = "";

    public static IMConfig getInstance() {
        return instance;
    }
}
