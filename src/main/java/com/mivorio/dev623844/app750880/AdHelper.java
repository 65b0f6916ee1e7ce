package com.mivorio.dev623844.app750880;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which this app does not build in: no ad is loaded, and the ad
 * layout is hidden.
 */
public final class AdHelper {
    /**
     * The layout is hidden so no empty ad space shows. A null layout is skipped.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing.
     */
    public static void onScreenCreated() {
    }
}
