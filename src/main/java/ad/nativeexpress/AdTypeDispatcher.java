/*
 * Routes an ad request to the shared HTHandler as a message whose Bundle carries the ad type.
 * requestAd goes on only when AdManager reports the type as handled. When
 * AdConfigHolder.waitForPatch is set, it first waits on the patch manager's callback; otherwise it
 * sends at once. After a patch success the type is looked up by scene instead. The adType field
 * keeps the requested value so the skip and failure callbacks can still send it later.
 */
package ad.nativeexpress;

import android.os.Bundle;
import android.os.Message;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.manager.handler.HTHandler;
import com.ht.adsdk.ya.Ads;

import ad.config.AdManager;

import ad.view.Storage;

import patch.PatchCallback;

public class AdTypeDispatcher implements Storage {

    private Integer adType;

    @Override
    public void resume() {
    }

    @Override
    public void requestAd(Integer adType) {
        this.adType = adType;
        if (!AdManager.getInstance().isHandled(adType)) {
            return;
        }
        if (AdConfigHolder.waitForPatch) {
            AdManager.getInstance().getPatchManager().checkPatch(new PatchCallback() {

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    HTMonitor.patchCallbackTime = System.currentTimeMillis();
                    int sceneType = Ads.getAdTypeByScene("13");
                    // A zero result sends nothing, so a successful patch can end with no message
                    // at all.
                    if (sceneType != 0) {
                        sendAdMessage(sceneType);
                    }
                }

                @Override
                public void onSkip() {
                    super.onSkip();
                    sendAdMessage(AdTypeDispatcher.this.adType);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    HTMonitor.patchCallbackTime = System.currentTimeMillis();
                    sendAdMessage(AdTypeDispatcher.this.adType);
                }


            });
        } else {
            sendAdMessage(adType);
        }
    }

    @Override
    public void pause() {
        if (Ads.hasGameController) {
            Ads.pause();
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Posts message 27 at once, with the type under key "adType". putInt unboxes, so adType must
     * not be null. With a game controller, a bare message 32 follows after 500 ms.
     */
    private void sendAdMessage(Integer adType) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("adType", adType);
        msg.setData(data);
        msg.what = 27;
        HTHandler.getInstance().sendMessage(msg, 0L);

        if (Ads.hasGameController) {
            HTHandler.getInstance().send(32, 500L);
        }
    }
}
