/*
 * Pairs an ImageView with the asset path it expects. ImageCache calls onDrawableLoaded on the main
 * thread, and the view's tag decides whether the drawable is still wanted.
 */
package com.mivorio.dev623844.app704122;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a drawable that ImageCache loaded, and shows it only while the view still waits
 * for the same uri: a recycled cell may show another photo by then.
 */
public final class ThumbnailTarget {

    private final ImageView imageView;
    private final String uri;

    public ThumbnailTarget(ImageView imageView, String uri) {
        this.imageView = imageView;
        this.uri = uri;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        if (uri.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the wait as over, so no further result for this path is
            // applied.
            imageView.setTag(null);
        }
    }
}
