/*
 * Holds the settings of alpha, translate, scale, rotate and flip-page animations as text fields
 * with defaults, and overwrites them from an array of "key:value" style entries. parseStyle is the
 * only code here that changes them: each entry is matched against a fixed set of hyphenated keys,
 * and its value is stored as text without parsing. Turning the text into numbers is left to
 * whoever reads the fields. Unknown or malformed entries leave fields untouched, so their defaults
 * stay in place.
 */
package com.iflytek.mmp.core.webcore.animation;

import com.iflytek.util.LogUtil;

public class AnimationSytleSheet {

    /**
     * Log tag: the simple class name.
     */
    private static final String tag = AnimationSytleSheet.class.getSimpleName();

    /**
     * Has no default, so it stays null unless an "animation-type" entry is parsed.
     */
    public String animation_type;

    /**
     * Like every field here, this is kept as text exactly as written, including the "f" suffix on
     * the float defaults. A key missing from the styles keeps its default.
     */
    public String animation_alpha_duration = "500";
    public String animation_alpha_from = "1.0f";//from 0.0 to 1.0 ,default 1
    public String animation_alpha_to = "0.0f";

    public String animation_translate_duration = "500";
    public String animation_translate_x_from = "0.0f";
    public String animation_translate_x_to = "-1.0f";
    public String animation_translate_y_from = "0.0f";
    public String animation_translate_y_to = "0.0f";

    public String animation_scale_duration = "500";
    public String animation_scale_x_from = "1.0f"; //// from 1.0 to other values, default is 1
    public String animation_scale_x_to = "0.5f";

    public String animation_scale_y_from = "1.0f"; //// from 1.0 to other values, default is 1
    public String animation_scale_y_to = "0.5f";

    /**
     * Scale pivots default to the middle (0.5, 0.5), while the rotate pivot below defaults to
     * (0.0, 1.0).
     */
    public String animation_scale_center_x = "0.5f";
    public String animation_scale_center_y = "0.5f";

    public String animation_rotate_duration = "500";
    public String animation_rotate_degrees_from = "0";
    public String animation_rotate_degrees_to = "-90";


    public String animation_rotate_center_x = "0.0f";// from 0.0 to 1.0
    public String animation_rotate_center_y = "1.0f";// from 0.0 to 1.0

    public String animation_flipPage_duration = "2000";
    public String animation_flipPage_direction = "rightToLeft";


    /**
     * Applies entries in array order, so a repeated key takes its last value. For example,
     * {"animation-alpha-to:0.5", "ANIMATION-ALPHA-TO:0.2"} leaves animation_alpha_to at "0.2". A
     * null array fails at the log call, and a null entry fails at split.
     */
    public void parseStyle(String[] styles) {
        LogUtil.i(tag, "parseStyle start, styles length is: " + styles.length + " ,data is: " + styles.toString());

        for (String s : styles) {
            // Splits at every colon, so "animation-type:a:b" yields three parts. "animation-type:"
            // yields one part, because split drops trailing empty strings. Both are then skipped.
            String[] strings = s.split(":");

            // Only exact two-part entries are applied. Nothing is trimmed, so " animation-type:x"
            // matches no key, and a stored value keeps any surrounding spaces.
            if (strings != null && strings.length == 2) {
                // Keys compare case-insensitively, while values are copied as given.
                if ("animation-type".equalsIgnoreCase(strings[0])) {
                    this.animation_type = strings[1];

                } else if ("animation-alpha-duration".equalsIgnoreCase(strings[0])) {
                    this.animation_alpha_duration = strings[1];

                } else if ("animation-alpha-from".equalsIgnoreCase(strings[0])) {//from 0.0 to 1.0 ,default 1
                    this.animation_alpha_from = strings[1];

                } else if ("animation-alpha-to".equalsIgnoreCase(strings[0])) {//from 0.0 to 1.0 ,default 0
                    this.animation_alpha_to = strings[1];

                } else if ("animation-translate-duration".equalsIgnoreCase(strings[0])) {
                    this.animation_translate_duration = strings[1];

                } else if ("animation-translate-x-from".equalsIgnoreCase(strings[0])) {
                    this.animation_translate_x_from = strings[1];

                } else if ("animation-translate-x-to".equalsIgnoreCase(strings[0])) {
                    this.animation_translate_x_to = strings[1];

                } else if ("animation-translate-y-from".equalsIgnoreCase(strings[0])) {
                    this.animation_translate_y_from = strings[1];

                } else if ("animation-translate-y-to".equalsIgnoreCase(strings[0])) {
                    this.animation_translate_y_to = strings[1];

                } else if ("animation-scale-duration".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_duration = strings[1];

                } else if ("animation-scale-x-from".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_x_from = strings[1];

                } else if ("animation-scale-x-to".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_x_to = strings[1];

                } else if ("animation-scale-y-from".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_y_from = strings[1];

                } else if ("animation-scale-y-to".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_y_to = strings[1];

                } else if ("animation-scale-center-x".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_center_x = strings[1];

                } else if ("animation-scale-center-y".equalsIgnoreCase(strings[0])) {
                    this.animation_scale_center_y = strings[1];

                } else if ("animation-rotate-duration".equalsIgnoreCase(strings[0])) {
                    this.animation_rotate_duration = strings[1];

                } else if ("animation-rotate-degrees-from".equalsIgnoreCase(strings[0])) {
                    this.animation_rotate_degrees_from = strings[1];

                } else if ("animation-rotate-degrees-to".equalsIgnoreCase(strings[0])) {
                    this.animation_rotate_degrees_to = strings[1];

                } else if ("animation-rotate-center-x".equalsIgnoreCase(strings[0])) {
                    this.animation_rotate_center_x = strings[1];

                } else if ("animation-rotate-center-y".equalsIgnoreCase(strings[0])) {
                    this.animation_rotate_center_y = strings[1];

                } else if ("animation-flipPage-duration".equalsIgnoreCase(strings[0])) {
                    this.animation_flipPage_duration = strings[1];

                } else if ("animation-flipPage-direction".equalsIgnoreCase(strings[0])) {
                    this.animation_flipPage_direction = strings[1];

                }
            }

        }
    }

}
