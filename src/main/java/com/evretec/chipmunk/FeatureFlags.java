package com.evretec.chipmunk;

/**
 * This build's feature settings.
 */
final class FeatureFlags {

    private FeatureFlags() {
    }

    static boolean isWallpaperDisabled() {
        return false;
    }
}
