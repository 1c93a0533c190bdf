// Stand-in for the Xiaomi ad service's MiMoNewSdk start-up; records the init and answers success, no network.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * Stub init contacts no ad service and always posts onSuccess, never onFailed, to the main looper.
 */
public class MiMoNewSdk {

    private static final String TAG = "MiMoNewSdk";

    private static volatile boolean initialized;

    public static void init(Context context, String appId, String appKey, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (!initialized) {
            initialized = true;
            Log.i(TAG, "init appId=" + appId + ", appKey=" + appKey + ", debug=" + (config != null && config.debug));
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }
}
