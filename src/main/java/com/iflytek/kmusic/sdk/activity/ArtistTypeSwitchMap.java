/*
 * Builds a lookup table from artist type ordinals to case numbers, filled once when the class
 * loads: BOY maps to 1, GIRL to 2, GROUP to 3, and any other constant stays 0.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.entity.Singer;

// Maps each artist type's ordinal to its switch case index
final class ArtistTypeSwitchMap {
    static final int[] MAP = new int[Singer.ArtistType.values().length];

    static {
        // Each entry is set inside its own try, so a constant absent from the enum at run time
        // leaves its slot at 0 and the others are still filled.
        try {
            MAP[Singer.ArtistType.BOY.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            MAP[Singer.ArtistType.GIRL.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            MAP[Singer.ArtistType.GROUP.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
