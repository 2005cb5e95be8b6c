package com.mivorio.dev623844.app704122;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

final class TestSupport {

    static final String PHOTO_DIR = "Gallery217149/gallery_704122_623844_217149/";

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, for work that a background thread posts.
     */
    static void awaitMainLooper(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] photoBytes(Context context, int index) throws IOException {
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
