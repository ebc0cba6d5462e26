/*
 * Thumbnails are decoded off the main thread and cached in memory. getThumbnail answers hits at
 * once; a miss queues a decode on one background thread. The decode reads the bounds, picks a
 * power-of-two sample size and decodes. A post to the main thread then fills the cache and hands
 * the result to the request. The LruCache is only written from posted main-thread work, and
 * callers get null until that post runs.
 */
package com.evretec.chipmunk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of the photo assets, keyed by asset path: decoded in the background, then kept in
 * memory.
 */
public final class ThumbnailCache {

    /**
     * Thumbnails are decoded at the smallest power-of-two reduction that still keeps the longer
     * side at least this many pixels.
     */
    private static final int THUMBNAIL_SIDE_PX = 256;
    /**
     * Created lazily in the synchronized getInstance and then shared by all callers.
     */
    private static ThumbnailCache instance;

    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs decodes one at a time, in request order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Capacity and sizeOf are both in KiB, so a 256 MiB heap gives 32768 KiB. A 256×256 ARGB_8888
     * thumbnail (262144 bytes) then costs 256 of it.
     */
    private final LruCache<String, BitmapDrawable> memory =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    private ThumbnailCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding on to whichever
            // screen asked first.
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of key, or null after starting its decode; the request gets it
     * on the main thread when it arrives.
     */
    public BitmapDrawable getThumbnail(final String key, final ImageLoadRequest request) {
        BitmapDrawable cached = memory.get(key);
        if (cached != null) {
            return cached;
        }
        // Each miss queues its own decode, even for a key already queued; the later put replaces
        // the earlier entry.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(key);
                // On a failed decode nothing is cached and the request is never called, so the
                // next miss tries again.
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        memory.put(key, drawable);
                        request.onLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decode(String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            decodeAsset(assetPath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Take a 1000×800 asset: 1000/2 = 500 ≥ 256, so the sample size becomes 2. Then 1000/4
            // = 250 < 256 stops the loop, and the decode is 500×400.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIDE_PX) {
                options.inSampleSize *= 2;
            }
            return decodeAsset(assetPath, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeAsset(String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
