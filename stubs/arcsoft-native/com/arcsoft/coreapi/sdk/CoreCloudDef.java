/*
 * Stand-in for the records of the cloud account library (native code, with the vendor's cloud
 * behind it): the requests and answers of login, registration, password and file calls.
 */
package com.arcsoft.coreapi.sdk;

public class CoreCloudDef {

    public static class CoreCloudParam {
        public String szAppKey;
        public String szAppSecret;
        public String szAuthServer;
        public int eChannelId;
        public String szDeviceID;
        public String szDeviceName;
    }

    public static class CoreLoginParam {
        public String szEmail;
        public String szPassword;
    }

    public static class CoreRegisterParam {
        public String szEmail;
        public String szMobile;
        public String szCheckCode;
        public String szPassword;
        public String szUserName;
        public boolean bDirectlyActivate;
        public boolean bSendActivateEmail;
    }

    public static class CoreAccountInfo {
        public String szEmail;
        public String szMobile;
        public String szUserName;
        public String szUnifiedId;
        public String szToken;
        public String szShortToken;
        public String szProductID;
        public long ulUserID;
        public int nSubscribe;
    }

    public static class CoreAccessTokenResultParam {
        public String szEmail;
        public String szMobile;
        public String szUserName;
        public String szUnifiedId;
        public String szShortToken;
        public long ulProductID;
        public long ulUserID;
        public int nSubscribe;
    }

    public static class CoreSendParam {
        public String szMobile;
        public int szType;
    }

    public static class CoreRestPasswdParam {
        public String szAccout;
        public String szNewPassword;
        public String szCheckCode;
    }

    public static class CoreGetFileListParam {
        public String szDeviveID;
        public String szParentFileID;
        public String szLastFileID;
        public String szExtra;
        public int dwFileType;
        public long lPageSize;
        public boolean bHidden;
        public boolean bOrderAscending;
        public boolean bRecursion;
        public boolean https;
    }

    public static class CoreFileInfo {
        public String szFileID;
        public String szName;
        public String szDuration;
        public String szDownloadServer;
        public int dwFileType;
        public int eUploadStatus;
        public int lVersion;
        public long llSize;
        public long ulCreateTime;
    }

    public static class CoreFileListParam {
        public CoreFileInfo[] pFileInfo;
        public boolean bHasMore;
    }
}
