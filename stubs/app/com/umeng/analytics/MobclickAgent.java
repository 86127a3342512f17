// Stand-in for the Umeng analytics SDK (not served by a registry): it sends nothing and only
// records the pages the app reports.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> pages = new ArrayList<>();

    public static void onPageStart(String page) {
        pages.add("start " + page);
    }

    public static void onPageEnd(String page) {
        pages.add("end " + page);
    }
}
