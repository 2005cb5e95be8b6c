/*
 * Helpers shared by the Robolectric tests. They open the photo viewer with or without a start
 * index, fill an options menu or context menu the test can hold, run the main looper while
 * background work lands, and read the bytes of a bundled photo or a shared uri for comparison.
 */
package com.mivorio.dev623844.app704122;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

final class TestSupport {

    /**
     * Asset folder of the bundled photos; the trailing slash lets a file name from the photo list
     * be appended directly.
     */
    static final String PHOTO_DIR = "Gallery217149/gallery_704122_623844_217149/";

    private TestSupport() {
    }

    /**
     * The viewer, opened at index_position, or with none when index is -1.
     */
    static ActivityController<Gallery217149_Content> viewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery217149_Content.class);
        // -1 means no extra is sent, which leaves the viewer to choose its start page.
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        // setup runs create, start and resume, so the activity's views exist when the controller
        // is returned.
        return Robolectric.buildActivity(Gallery217149_Content.class, intent).setup();
    }

    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // Only onCreateOptionsMenu runs; its boolean result is ignored and onPrepareOptionsMenu is
        // not called, so the menu holds only what creation adds.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * The context menu that a long press on the view opens.
     */
    static ContextMenu contextMenu(View view) {
        ContextMenu menu = new ContextMenuBuilder(view.getContext());
        // This calls the view's onCreateContextMenu and its registered listener, as a long press
        // would, and fills the builder.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Runs the main looper until the condition holds, for work that a background thread posts.
     */
    static void awaitMainLooper(BooleanSupplier condition) throws InterruptedException {
        // Sleeping lets the background thread finish and post its result, and idle then runs what
        // was posted. After 500 tries, about five seconds of sleep, the loop returns without
        // failing, and the caller's next assertion reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A read may return fewer bytes than the buffer holds, so only n bytes are copied each
        // time; -1 marks the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] photoBytes(Context context, int index) throws IOException {
        // Indexes the resource list of photo file names; an index outside that list throws
        // ArrayIndexOutOfBoundsException.
        String file = context.getResources().getStringArray(R.array.Gallery217149_photo_files)[index];
        return read(context.getAssets().open(PHOTO_DIR + file));
    }

    /**
     * The bytes behind the stream uri of the intent that a chooser wraps, read through the app's
     * ContentResolver.
     */
    static byte[] sharedBytes(Context context, Intent chooser) throws IOException {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return read(context.getContentResolver().openInputStream(stream));
    }
}
