// Stand-in for the Xiaomi ad service's MMAdConfig (ad request settings); no real SDK code.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Plain holder of public size, deeplink and orientation fields plus container and activity
 * setters; only the two containers can be read back.
 */
public class MMAdConfig {

    public enum Orientation {
        ORIENTATION_VERTICAL,
        ORIENTATION_HORIZONTAL
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public Orientation interstitialOrientation;

    private ViewGroup bannerContainer;
    private Activity bannerActivity;
    private ViewGroup templateContainer;
    private Activity insertActivity;

    public void setBannerContainer(ViewGroup container) {
        this.bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerActivity(Activity activity) {
        this.bannerActivity = activity;
    }

    public void setTemplateContainer(ViewGroup container) {
        this.templateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public void setInsertActivity(Activity activity) {
        this.insertActivity = activity;
    }
}
