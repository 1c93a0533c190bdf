// Stand-in for Umeng analytics' UMConfigure: records and logs the values, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Each call overwrites the public static fields with its arguments and sets its flag; the context
 * is ignored.
 */
public class UMConfigure {

    private static final String TAG = "UMConfigure";

    public static volatile boolean preInitialized;
    public static volatile boolean initialized;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;
    public static volatile String pushSecret;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        preInitialized = true;
        Log.i(TAG, "preInit appKey=" + appKey + ", channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        initialized = true;
        Log.i(TAG, "init appKey=" + appKey + ", channel=" + channel + ", deviceType=" + deviceType);
    }
}
