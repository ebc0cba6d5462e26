package com.evretec.chipmunk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the index of the photo shown last in the app's SharedPreferences.
 */
final class IndexStore {

    private static final String PREFERENCES = "index_store";
    private static final String CURRENT_INDEX = "current_index";

    private IndexStore() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The stored index, or 0 (the first photo) when none is stored yet.
     */
    static int getCurrentIndex(Context context) {
        return preferences(context).getInt(CURRENT_INDEX, 0);
    }

    static void setCurrentIndex(Context context, int index) {
        preferences(context).edit().putInt(CURRENT_INDEX, index).apply();
    }
}
