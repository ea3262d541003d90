package com.ralreno.oncon.api.core.util.fastdfs;

/**
 * A file to upload: where it is on the device and, once uploaded, where it is on the file server.
 */
public class FastData {
    public String localfilePath;
    public String remotefilePath;
}
