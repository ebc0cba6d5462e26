package com.evretec.chipmunk;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each one gives its layout, title and feature, and setupActivity
 * puts them together.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isDrawerEnabled();

    public abstract String[] getClassNames();

    protected abstract String getSectionName();

    protected abstract String getActivityTitle();

    protected abstract boolean isFeatureEnabled();

    protected abstract void setContentLayout();

    public void initAds() {
    }

    /**
     * Sets the layout, the title and the ads; a screen whose feature is not enabled is closed.
     */
    protected void setupActivity() {
        if (!isFeatureEnabled()) {
            finish();
            return;
        }
        setContentLayout();
        setTitle(getActivityTitle());
        initAds();
    }

    static class FeatureHelper {

        /**
         * The name "none" means the screen needs no feature; this app has no other features.
         */
        boolean isEnabled(Context context, String feature) {
            return "none".equals(feature);
        }
    }
}
