/*
 * Stand-in for the timeline records of the TCP buffer library (native code on the device): the
 * request and answer of a camera's SD-card event and section lists.
 */
package com.arcsoft.fullrelayjni;

public class TimelineDef {

    public static class InTimeLineParam {
        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        public long llLastTime;
        public long llPageSize;
        public long ulChannelID;
    }

    public static class OutTimeLineParam {
        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
        public boolean bHasMore;
        public String szDownloadServer;
        public EventInfo[] eventInfo;
        public SectionInfo[] sectionInfo;
    }

    public static class ThumbnailInfo {
        public String szThumbnailID;
    }

    public static class EventInfo {
        public String szEventId;
        public String szType;
        public String szName;
        public String szTag;
        public long llStartTime;
        public long llEndTime;
        public int lStatus;
        public ThumbnailInfo[] thumbnailInfo;
    }

    public static class SectionInfo {
        public String szSectionId;
        public long llStartTime;
        public long llEndTime;
    }
}
