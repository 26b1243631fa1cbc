package com.lanbelia.potord.advertise;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: the banner slot stays hidden.
 */
public class BannerAd {

    public static void loadBannerAd(Activity activity, FrameLayout container) {
        container.setVisibility(View.GONE);
    }
}
