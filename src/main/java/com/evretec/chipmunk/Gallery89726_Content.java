/*
 * Shows one gallery photo chosen by the intent's "index_position" extra. onCreate runs
 * setupActivity, picks a valid index (falling back to the stored one), stores it again and decodes
 * that asset into the photo view. IndexStore is the state this screen shares with the index
 * screen.
 */
package com.evretec.chipmunk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One photo of the gallery, at the position the index screen passes as "index_position".
 */
public class Gallery89726_Content extends AndromoActivity {

    /**
     * isEnabled is true only for "none", so isFeatureEnabled here always holds and setupActivity
     * never finishes this screen.
     */
    private static AndromoActivity.FeatureHelper appHelper = new AndromoActivity.FeatureHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        String[] photoFiles = getResources().getStringArray(R.array.Gallery89726_photo_files);
        // The -1 default makes a missing extra take the same fallback as an out-of-range one.
        int index = getIntent().getIntExtra("index_position", -1);
        // A holder without a position passes -1: the photo shown last is shown again.
        if (index < 0 || index >= photoFiles.length) {
            index = IndexStore.getCurrentIndex(this);
        }
        // The index is stored even when it came from the intent, so a later -1 reopens this photo.
        IndexStore.setCurrentIndex(this, index);
        ImageView photo = findViewById(R.id.photo);
        try {
            // For index 1 this opens the second name of Gallery89726_photo_files under
            // Gallery89726/gallery_0/.
            InputStream in = getAssets().open("Gallery89726/" + "gallery_0" + "/" + photoFiles[index]);
            try {
                photo.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // On a read failure the view stays empty and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public final String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getSectionName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery89726_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return appHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_content_main);
    }
}
