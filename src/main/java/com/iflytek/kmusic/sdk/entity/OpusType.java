package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 作品类型 用于录制接口提交参数
 */

@Keep
public enum OpusType {
                            /** 纯音频（大部分情况不会遇到） */
    @SerializedName("mv")               MV,
                            /** 唱音画 */
    @SerializedName("voice")            VOICE,
                            /** UGC音唱 */
    @SerializedName("solo")             SOLO,
                            /** UGC音画 */
    @SerializedName("solo_video")       SOLO_VIDEO,
                            /** UGC合唱 */
    @SerializedName("chorus")           CHORUS,
                            /** 明星参与的合唱 */
    @SerializedName("chorus_star")      CHORUS_STAR,
                            /** 歌曲主创 征集明星 */
    @SerializedName("chorus_song")      CHORUS_SONG
}
