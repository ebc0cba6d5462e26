package com.evretec.chipmunk;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A view waiting for the thumbnail of one key.
 */
public final class ImageLoadRequest {

    private final WeakReference<ImageView> imageView;
    private final String key;

    public ImageLoadRequest(ImageView imageView, String key) {
        this.imageView = new WeakReference<ImageView>(imageView);
        this.key = key;
    }

    /**
     * Sets the thumbnail on the view, unless the view has since been bound to another key.
     */
    void onLoaded(BitmapDrawable drawable) {
        ImageView view = imageView.get();
        if (view != null && key.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
