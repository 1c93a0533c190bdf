/*
 * Reads privacy consent: the host's force flag wins; otherwise the stored "agreed" flag in
 * ht_privacy decides, and it is false if never stored.
 */
package ad.util;

import android.content.Context;

import com.ht.adsdk.core.config.AdConfigHolder;

public class PrivacyUtils {

    /**
     * Agreed when the host forces it (FORCE_AGREE_PRIVACY) or the "agreed" flag is stored.
     */
    public static boolean isPrivacyAgreed(Context context) {
        return AdConfigHolder.forceAgreePrivacy
                || context.getSharedPreferences("ht_privacy", Context.MODE_PRIVATE).getBoolean("agreed", false);
    }
}
