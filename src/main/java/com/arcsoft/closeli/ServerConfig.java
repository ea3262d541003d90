/*
 * Holds process-wide server settings in static fields: the active set of endpoint URLs, the
 * matching ServerType, and two timeline version numbers. setServers swaps in one of eight
 * ServerEndpoints implementations, each returning fixed strings, and the getters read whichever
 * set was last chosen, starting with the USA set. Other getters return fixed channel names,
 * timeout and port values, and the certificate path under the app files directory. The version
 * setters accept only 1 or 2, so stored versions stay in that range.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.utils.DirectoryUtils;

import java.io.File;

public class ServerConfig {

    /**
     * Rejects anything but 1 or 2 before storing; for example 3 throws IllegalArgumentException
     * with the message Invalid TimelineEventVersion: 3, only 1 or 2 allowed., leaving the old
     * value in place.
     */
    public static void setTimelineEventVersion(int version) {
        if(version != 1 && version != 2)
        {
            throw new IllegalArgumentException(String.format("Invalid TimelineEventVersion: %s, only 1 or 2 allowed.", version));
        }
        timelineEventVersion = version;
    }

    /**
     * Same check as setTimelineEventVersion, applied to timelineVersion.
     */
    public static void setTimelineVersion(int version) {
        if(version != 1 && version != 2)
        {
            throw new IllegalArgumentException(String.format("Invalid TimelineVersion: %s, only 1 or 2 allowed.", version));
        }
        timelineVersion = version;
    }

    /**
     * The three lookups every server set must answer: the API host, the relay IP list lookup
     * address, and the OAuth host.
     */
    private static interface ServerEndpoints {
        public String apiServer();
        public String lookupUrl();
        public String oauthUrl();
    }

    /**
     * Production set used both as the initial value and as the fallback in setServers.
     */
    private static class UsaServers implements ServerEndpoints {
        public String apiServer() {
            return "https://api.camcloud.example";
        }
        public String lookupUrl() {
            return "https://www.camcloud.example/camapp/service/device/getRelayIPList";
        }
        public String oauthUrl() {
            return "https://caas.camcloud.example";
        }
    }

    /**
     * Mirrors UsaServers with a stg label added to each host name.
     */
    private static class UsaStagingServers implements ServerEndpoints {
        public String apiServer() {
            return "https://api.stg.camcloud.example";
        }
        public String lookupUrl() {
            return "https://www.stg.camcloud.example/camapp/service/device/getRelayIPList";
        }
        public String oauthUrl() {
            return "https://caas.stg.camcloud.example";
        }
    }

    private static class ChinaServers implements ServerEndpoints {
        public String apiServer() {
            return "https://api.camcloud-cn.example";
        }
        public String lookupUrl() {
            return "https://esd.camcloud-cn.example/camapp/service/device/getRelayIPList";
        }
        public String oauthUrl() {
            return "https://caas.camcloud-cn.example";
        }
    }

    private static class ChinaStagingServers implements ServerEndpoints {
        public String apiServer() {
            return "https://api.stg.camcloud-cn.example";
        }
        public String lookupUrl() {
            return "https://esd.stg.camcloud-cn.example/camapp/service/device/getRelayIPList";
        }
        public String oauthUrl() {
            return "https://caas.stg.camcloud-cn.example";
        }
    }

    private static class CarrierServers implements ServerEndpoints {
        @Override
        public String apiServer()
        {
            return "https://api.h.partnercloud.example";
        }

        @Override
        public String lookupUrl()
        {
            return "https://esd.h.partnercloud.example/camapp/service/device/getRelayIPList";
        }

        @Override
        public String oauthUrl()
        {
            return "https://caas.h.partnercloud.example";
        }
    }

    /**
     * Unlike the other staging sets, these hosts sit under a different domain from CarrierServers
     * instead of adding a stg label to its hosts.
     */
    private static class CarrierStagingServers implements ServerEndpoints {
        @Override
        public String apiServer()
        {
            return "https://api.stg.camcloud-alt.example";
        }

        @Override
        public String lookupUrl()
        {
            return "https://esd.stg.camcloud-alt.example/camapp/service/device/getRelayIPList";
        }

        @Override
        public String oauthUrl()
        {
            return "https://caas.stg.camcloud-alt.example";
        }
    }

    private static class IpcServers implements ServerEndpoints {
        public String apiServer() {
            return "https://api.ipccloud.example";
        }
        public String lookupUrl() {
            return "https://esd.ipccloud.example/camapp/service/device/getRelayIPList";
        }
        public String oauthUrl() {
            return "https://caas.ipccloud.example";
        }
    }

    private static class IpcStagingServers implements ServerEndpoints {
        public String apiServer() {
            return "https://api.stg.ipccloud.example";
        }
        public String lookupUrl() {
            return "https://esd.stg.ipccloud.example/camapp/service/device/getRelayIPList";
        }
        public String oauthUrl() {
            return "https://caas.stg.ipccloud.example";
        }
    }

    /**
     * Shared static state read by the getters; endpoints and serverType are only assigned together
     * in setServers, so they stay in step.
     */
    private static ServerEndpoints endpoints = new UsaServers();
    /**
     * Defaults: timeline version 2 and timeline event version 1, each kept to 1 or 2 by its
     * setter.
     */
    private static int timelineVersion = 2;
    private static int timelineEventVersion = 1;
    private static ServerType serverType = ServerType.USA;
    private static String configFormat = "%s = %s%s";

    /**
     * Passes false, so this overload always returns null.
     */
    public static String getCertFilePath() {
        return getCertFilePath(false);
    }


    /**
     * Only when inited is true does it build the absolute path of ca.crt inside
     * DirectoryUtils.getAppFilesDir(); otherwise it returns null without touching the file system.
     */
    public static String getCertFilePath(boolean inited) {
        if(inited)
        {
            return new File(DirectoryUtils.getAppFilesDir(), "ca.crt").getAbsolutePath();
        }

        return null;
    }

    public static int getCloudChannel(){
        return 1;
    }

    /**
     * Reads whichever endpoint set setServers last installed, so the value changes after a later
     * setServers call.
     */
    public static String getCloudServer() {
        return endpoints.apiServer();
    }

    public static long getCloudTimeout(){
        return 60L;
    }

    public static String getFullRelayChannel() {
        return "720p";
    }

    public static String getLookupHost() {
        return endpoints.lookupUrl();
    }

    public static String getLookupPort() {
        return "50921";
    }

    public static String getOauthServer() {
        return endpoints.oauthUrl();
    }

    public static String getP2pChannel() {
        return "720p";
    }

    public static ServerType getServer()
    {
        return serverType;
    }

    public static int getTimelineEventVersion()
    {
        return timelineEventVersion;
    }

    public static int getTimelineVersion() {
        return timelineVersion;
    }

    /**
     * The parameter shadows the static field, which is why each case writes
     * ServerConfig.serverType explicitly; a null argument throws NullPointerException at name()
     * before anything changes.
     */
    public static void setServers(ServerType serverType) {
        Log.d("SERVERCONFIG", "Set server to: " + serverType.name());
        switch(serverType) {
            case USA:
                endpoints = new UsaServers();
                ServerConfig.serverType = ServerType.USA;
                return;
            case USASTG:
                endpoints = new UsaStagingServers();
                ServerConfig.serverType = ServerType.USASTG;
                return;
            case CHN:
                endpoints = new ChinaServers();
                ServerConfig.serverType = ServerType.CHN;
                return;
            case CHNSTG:
                endpoints = new ChinaStagingServers();
                ServerConfig.serverType = ServerType.CHNSTG;
                return;
            case CMCC:
                endpoints = new CarrierServers();
                ServerConfig.serverType = ServerType.CMCC;
                return;
            case CMCCSTG:
                endpoints = new CarrierStagingServers();
                ServerConfig.serverType = ServerType.CMCCSTG;
                return;
            // break and return behave alike here because nothing follows the switch.
            case IPC:
                endpoints = new IpcServers();
                ServerConfig.serverType = ServerType.IPC;
                break;
            case IPCSTG:
                endpoints = new IpcStagingServers();
                ServerConfig.serverType = ServerType.IPCSTG;
                break;
            // Every constant has its own case, so this branch is reached only if ServerType gains
            // a constant without a matching case, which then falls back to the USA set.
            default:
                endpoints = new UsaServers();
                ServerConfig.serverType = ServerType.USA;
                break;
        }
    }

    /**
     * Each constant selects one endpoint set in setServers; the names pair production and staging
     * sets, such as CHN with CHNSTG.
     */
    public static enum ServerType
    {
        USA,
        USASTG,
        CHN,
        CHNSTG,
        CMCC,
        CMCCSTG,
        IPC,
        IPCSTG;
    }
}
