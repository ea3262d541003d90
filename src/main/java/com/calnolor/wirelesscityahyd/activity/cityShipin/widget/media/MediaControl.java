package com.calnolor.wirelesscityahyd.activity.cityShipin.widget.media;

/**
 * A player's controls, which a video view can show and hide.
 */
public interface MediaControl {
}
