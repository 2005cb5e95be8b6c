/*
 * Keeps one ImageCache per application context, decodes assets on one background thread and
 * publishes the results on the main thread. A cache hit returns at once. A miss returns null and
 * later calls the ThumbnailTarget, which must check whether its view still wants that asset. Only
 * main-thread code touches the map, so loadDrawable must be called on the main thread. Nothing
 * here ever removes an entry.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's cache of decoded photo assets. Each asset is decoded off the main thread and kept for
 * the next call.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    /**
     * Read and written on the main thread only.
     */
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();
    /**
     * A single worker, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the held instance; otherwise all callers share
        // one cache.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the drawable already held for the asset. Otherwise returns null and decodes the
     * asset, handing the drawable to the target on the main thread; an asset that cannot be read
     * hands nothing.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTarget target) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // Nothing tracks pending loads, so two misses for the same path both decode; the later put
        // overwrites the earlier drawable.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    InputStream stream = context.getAssets().open(assetPath);
                    try {
                        bitmap = BitmapFactory.decodeStream(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    // An asset that is missing or unreadable ends the task silently, and the
                    // target is never called.
                    return;
                }
                // BitmapFactory returns null for data it cannot decode, which is treated like a
                // read failure.
                if (bitmap == null) {
                    return;
                }
                // Creating the drawable, storing it and calling back all happen on the main
                // thread, so the map stays confined to that thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(assetPath, loaded);
                        target.onDrawableLoaded(loaded);
                    }
                });
            }
        });
        return null;
    }
}
