package com.ralreno.core.util;

/**
 * Values shared across the IM and push modules.
 */
public class Constants {
    public static final String LOG_TAG = "oncon_im";

    /** The push platform that a device registers with. */
    public enum Sandbox {
        PRODUCT, SANDBOX
    }

    /** Whether the platform may show notifications on the device. */
    public enum Ntfyopen {
        OPEN, CLOSE
    }
}
