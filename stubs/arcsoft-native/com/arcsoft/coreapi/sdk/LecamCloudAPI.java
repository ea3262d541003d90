/*
 * Stand-in for the Java face of the camera cloud library (native code, with the vendor's cloud
 * behind it, which cannot be had). No camera uploads here, so every camera's cloud timeline is
 * empty: lists come back with nothing in them and no clip can be made from them.
 */
package com.arcsoft.coreapi.sdk;

public class LecamCloudAPI {
    private static LecamCloudAPI instance;

    public static synchronized LecamCloudAPI getInstance() {
        if (instance == null) {
            instance = new LecamCloudAPI();
        }
        return instance;
    }

    private static int emptyAnswer(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out) {
        out.szDeviveID = in.szDeviveID;
        out.llStartTime = in.llStartTime;
        out.llEndTime = in.llEndTime;
        out.llPageSize = in.llPageSize;
        out.bHasMore = false;
        return 0;
    }

    public int getTimelineEventListV1(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out,
            String region) {
        return emptyAnswer(in, out);
    }

    public int getTimeLineSectionList(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out,
            String region) {
        return emptyAnswer(in, out);
    }

    /** The ids of the clip files made; null, as there is no recording to clip. */
    public long[] timelineMakeClip(LecamCloudDef.InTimeLineParam param, String region) {
        return null;
    }

    public int timelineSectionDelete(LecamCloudDef.SectionDeleteParam param, String region) {
        return 0;
    }
}
