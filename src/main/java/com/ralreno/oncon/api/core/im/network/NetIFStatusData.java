package com.ralreno.oncon.api.core.im.network;

/**
 * The platform's answer to a request: status "0" when it was accepted.
 */
public class NetIFStatusData {
    private final String status;

    /**
     * NetInterface always passes a value, STATUS_FAILED when it got none.
     */
    public NetIFStatusData(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
