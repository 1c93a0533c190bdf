// Stand-in for the Xiaomi ad service's init listener; no real SDK code.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
