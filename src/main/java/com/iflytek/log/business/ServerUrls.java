/*
 * Supplies the fixed upload-log address and config-server address; BlcLogConfigManager appends a
 * query to the latter to build its request URL.
 */
package com.iflytek.log.business;

/**
 * 服务器地址管理
 * 
 * 
 */
public class ServerUrls
{
    public static String getUploadLogUrl()
    {
        String logUrl = "http://log.service.example/ossp/uplog.aspx";
        return logUrl;
    }

    public static String getLogServerUrl()
    {
        String serverUrl = "http://config.service.example/do.aspx";
            return serverUrl;
    }

}
