// Stand-in for the Xiaomi game-centre sign-in SDK: login answers not-logged-in, exit asks in a dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stub miLogin never signs in: it always posts LOGIN_NOT_LOGGED_IN with null account info.
 * miAppExit shows a plain dialog, and onUserAgreed only sets a flag.
 */
public class MiCommplatform {

    public static final int LOGIN_NOT_LOGGED_IN = -18006;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10002;

    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private volatile boolean userAgreed;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(LOGIN_NOT_LOGGED_IN, null));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit(EXIT_CONFIRMED))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onExit(EXIT_CANCELLED))
                .show();
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
        Log.i(TAG, "user agreed");
    }
}
