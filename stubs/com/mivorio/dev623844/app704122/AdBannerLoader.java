/*
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad, and leaves each
 * ad layout empty and hidden. A null layout is accepted.
 */
package com.mivorio.dev623844.app704122;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerLoader {

    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout) {
        hide(layout);
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdConstants.AdPlacement placement) {
        hide(layout);
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        hide(layout);
    }

    public static void onActivityCreated() {
    }

    private static void hide(LinearLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
