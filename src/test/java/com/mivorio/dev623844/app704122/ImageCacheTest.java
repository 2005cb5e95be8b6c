/*
 * Exercises ImageCache's background loading with three ImageViews, each tagged with the asset path
 * it wants: one for a missing asset, one whose tag changes before its load lands, and one still
 * waiting. A call that has to decode returns null, and the result is posted back to the main
 * looper, which awaitMainLooper runs. A drawable reaches a view only if the view's tag still names
 * the requested path. A last call shows that the decoded drawable is then held and returned at
 * once.
 */
package com.mivorio.dev623844.app704122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void loadedDrawableGoesOnlyToAViewStillWaitingForIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String photo = TestSupport.PHOTO_DIR + "green_square.jpg";
        String missing = TestSupport.PHOTO_DIR + "missing.jpg";
        final ImageView waiting = new ImageView(context);
        final ImageView recycled = new ImageView(context);
        ImageView unreadable = new ImageView(context);
        waiting.setTag(photo);
        recycled.setTag(photo);
        unreadable.setTag(missing);
        ImageCache cache = ImageCache.getInstance(context);

        // One decoding thread: the missing asset and the recycled view's load are done before the
        // waiting view's.
        assertNull(cache.loadDrawable(missing, new ThumbnailTarget(unreadable, missing)));
        assertNull(cache.loadDrawable(photo, new ThumbnailTarget(recycled, photo)));
        // Retagging after the load is queued is what a recycled cell does, so the drawable that
        // arrives for this path must be dropped for this view.
        recycled.setTag("another photo");
        cache.loadDrawable(photo, new ThumbnailTarget(waiting, photo));
        TestSupport.awaitMainLooper(() -> waiting.getDrawable() != null);

        BitmapDrawable loaded = (BitmapDrawable) waiting.getDrawable();
        // 160 px is the width expected of the decoded green_square.jpg; the same width below shows
        // that the held drawable is that bitmap.
        assertEquals(160, loaded.getBitmap().getWidth());
        assertNull(recycled.getDrawable());
        assertNull(unreadable.getDrawable());
        // Held now: the next call returns it at once.
        assertEquals(160, cache.loadDrawable(photo, new ThumbnailTarget(waiting, photo)).getBitmap().getWidth());
    }
}
