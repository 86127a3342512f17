/*
 * Checks whether a string's length suits a file name, and whether the device language is Chinese.
 */
package com.torbenor.sppiano.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class StringUtils {

    /**
     * Accepts any 4 to 12 characters other than line terminators. For example, "abc" fails and
     * "song1" passes.
     */
    private final static String REGEX_FILE_NAME = "^.{4,12}$";

    /**
     * 判断字符串是否是用于创建文件的名称
     */
    public static boolean isFileName(String str) {
        if (str == null || str.length() < 1)
            return false;

        return str.matches(REGEX_FILE_NAME);
    }

    public static boolean isZhLanguage(Context context) {

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        // Compares the locale's language code, for example "zh", against "zh".
        if (conf.locale.getLanguage().endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }
}
