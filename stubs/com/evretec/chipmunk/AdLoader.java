/*
 * Stand-in for the ad service: there is no ad network here, so the ad slot is hidden.
 */
package com.evretec.chipmunk;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class AdLoader {

    private AdLoader() {
    }

    static void loadAds(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
