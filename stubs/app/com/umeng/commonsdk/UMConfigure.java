// Stand-in for the Umeng analytics SDK (not served by a registry): it sends nothing and only
// records what the app tells it.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile String initedChannel;

    /**
     * Only the channel is kept; the context, key, device type and push secret are ignored, where
     * the real SDK sets itself up with them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initedChannel = channel;
    }
}
