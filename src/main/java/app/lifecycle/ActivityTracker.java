/*
 * Watches the lifecycle of every activity in the app. Callbacks for the one activity whose local
 * class name equals targetActivity go on to ActivityListener, while the start and stop callbacks
 * of all activities keep a shared started-activity count and stop timestamps in HTMonitor. When a
 * start finds the count at zero and the app has been in the background longer than a threshold,
 * ShowAdListener is asked to show an ad. A static weak reference follows the most recently started
 * activity.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.constants.AdConstants;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.constants.AdEnums;

import java.lang.ref.WeakReference;

import ad.dispatch.AdDispatcher;
import ad.util.AdLogger;
import ad.util.SdkFlags;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public interface ActivityListener {
        void onCreated(Activity activity);
        void onDestroyed(Activity activity);
        void onStarted(Activity activity);
        void onPaused(Activity activity);
        void onResumed(Activity activity);
        void onStopped(Activity activity);
    }

    public interface ShowAdListener {
        void onShowAd(Activity activity);
    }

    public static final String LOG_TAG = "HT_AD_" + ActivityTracker.class.getSimpleName();
    public final String targetActivity;
    /**
     * It is static, so every tracker instance shares it, and weak, so it does not keep a finished
     * activity alive.
     */
    public static WeakReference<Activity> topActivityRef;
    public ActivityListener activityListener;
    public ShowAdListener showListener;

    public ActivityTracker(String targetActivity, ActivityListener activityListener,
                          ShowAdListener showAdListener) {
        this.targetActivity = targetActivity;
        this.activityListener = activityListener;
        this.showListener = showAdListener;
    }

    /**
     * Returns null both when no activity is recorded and when the referenced activity has been
     * garbage collected.
     */
    public static Activity getTopActivity() {
        return (topActivityRef == null || topActivityRef.get() == null) ? null : topActivityRef.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null targetActivity matches nothing, because String.equals(null) is false; a match
        // with a null activityListener would throw.
        if (activity.getLocalClassName().equals(this.targetActivity)) {
            this.activityListener.onCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getLocalClassName().equals(this.targetActivity)) {
            this.activityListener.onDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getLocalClassName().equals(this.targetActivity)) {
            this.activityListener.onPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getLocalClassName().equals(this.targetActivity)) {
            this.activityListener.onResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity.getLocalClassName().equals(this.targetActivity)) {
            this.activityListener.onStarted(activity);
            // mainActivityStopTime stays 0 until the main activity first stops. Example: stopped
            // at t and restarted at t + 200000 ms; 200000 > 180000, so playStartTime restarts from
            // now.
            if (HTMonitor.mainActivityStopTime > 0 && System.currentTimeMillis() - HTMonitor.mainActivityStopTime > AdConstants.TIMEOUT_180000) {
                AdLogger.log("离开游戏时间过长，重新计算累计时长");
                HTMonitor.playStartTime = System.currentTimeMillis();
            }
        }
        // Show an ad when the app returns from background after long enough
        long timeout = SdkFlags.isResumeAdEnabled()
            ? (HTMonitor.resumeAdCount <= 0 ? AdConstants.DELAY_1000 : AdConstants.TIMEOUT_15000)
            : AdConstants.TIMEOUT_10000;
        // The count check must run before the increment below, because a zero count means no
        // activity was started, that is, a return from background. Example: resume ads off, all
        // stopped at t, start at t + 12000 ms; 12000 > 10000, so onShowAd fires.
        if (HTMonitor.startedActivityCount.get() == 0 && System.currentTimeMillis() - HTMonitor.allStoppedTime > timeout) {
            this.showListener.onShowAd(activity);
        }
        HTMonitor.startedActivityCount.getAndIncrement();
        // Every start replaces the reference, so it points at the latest started activity.
        topActivityRef = new WeakReference<>(activity);
        // AdConfigHolder.channel must be non-null here, since startsWith throws on null; the class
        // check uses the full class name, not the local one.
        if (AdConfigHolder.channel.startsWith("oppo") &&
                activity.getClass().getName().equals("com.opos.mobad.activity.AdActivity")) {
            AdDispatcher.getInstance().dispatch(activity, AdEnums.AdType.H5, "2");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented for every activity before any other check, so it reaches zero
        // when the last started activity stops.
        HTMonitor.startedActivityCount.getAndDecrement();
        if (activity.getLocalClassName().equals(this.targetActivity)) {
            this.activityListener.onStopped(activity);
            HTMonitor.mainActivityStopTime = System.currentTimeMillis();
        }
        if (HTMonitor.startedActivityCount.get() == 0) {
            HTMonitor.allStoppedTime = System.currentTimeMillis();
        }
        // Compares class names, not instances, so stopping any instance of the held activity's
        // class clears the reference.
        if (topActivityRef != null && topActivityRef.get() != null &&
                topActivityRef.get().getClass().getName().equals(activity.getClass().getName())) {
            topActivityRef.clear();
            topActivityRef = null;
        }
    }
}
