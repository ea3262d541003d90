/*
 * Subclassing TypeToken captures Map<String, String> as a generic type for Gson when
 * DynamicEvent.getExtra parses its extras.
 */
package com.iflytek.kmusic.sdk.entity;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class DynamicExtraTypeToken
    extends
        TypeToken<Map<String, String>> {

    final DynamicEvent event;


    DynamicExtraTypeToken(DynamicEvent ev) {
        this.event = ev;
    }
}
