package com.evretec.chipmunk;

import android.content.Context;
import android.widget.Toast;

/**
 * This build's wallpaper settings: the wallpaper may be set directly, and there is no fallback
 * screen for when no app takes the "set as" chooser.
 */
final class WallpaperSupport {

    private WallpaperSupport() {
    }

    static boolean isIntentRequired() {
        return false;
    }

    static boolean hasFallback() {
        return false;
    }

    static void showFallback(Context context) {
        Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
