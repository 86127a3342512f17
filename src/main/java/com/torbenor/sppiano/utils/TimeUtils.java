/*
 * Whole seconds split into minutes and seconds, with minutes not wrapped into hours: 125 gives
 * "02:05" and 3725 gives "62:05".
 */
package com.torbenor.sppiano.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as "mm:ss".
     */
    public static String getFormatTimeString(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
