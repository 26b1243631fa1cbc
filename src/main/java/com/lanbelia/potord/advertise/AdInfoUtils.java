package com.lanbelia.potord.advertise;

import android.app.Activity;

/**
 * Stand-in for the ad network, which is not rebuilt here: no interstitial ad is ever shown.
 */
public class AdInfoUtils {

    public static boolean isLoadInteractionAd(Activity activity) {
        return false;
    }
}
