/*
 * Robolectric tests of the Gallery217149 screen. Thumbnails load into the grid, and a tap opens
 * Gallery217149_Content at that index. A long press offers wallpaper and share, and share sends
 * the photo's bytes through FileAssetProvider. The provider reports name, size and type for an
 * asset, leaves out size for a missing one, and refuses to open the missing one.
 */
package com.mivorio.dev623844.app704122;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The authority is the package name plus ".provider.FileAssetProvider"; the path that follows
     * is an asset path.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app704122.provider.FileAssetProvider/";

    private Gallery217149 gallery;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the grid is filled before each test.
        gallery = Robolectric.buildActivity(Gallery217149.class).setup().get();
        grid = gallery.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsEachPhotoAndATapOpensTheViewerThere() throws Exception {
        int photos = gallery.getResources().getStringArray(R.array.Gallery217149_photo_files).length;
        assertEquals(photos, grid.getChildCount());
        for (int i = 0; i < photos; i++) {
            final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails are decoded on ImageCache's worker and arrive through the main looper, so
            // the test waits on that looper until a drawable appears.
            TestSupport.awaitMainLooper(() -> thumbnail.getDrawable() != null);
            assertNotNull(thumbnail.getDrawable());
        }

        grid.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery217149_Content.class.getName(), started.getComponent().getClassName());
        // The viewer gets the tapped position as the extra index_position.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSharesThePhotoThroughTheAssetProvider() throws Exception {
        // TestSupport opens the context menu for the third cell, index 2.
        ContextMenuBuilder menu = (ContextMenuBuilder) TestSupport.contextMenu(grid.getChildAt(2));
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());

        gallery.onContextItemSelected(menu.getItem(1));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The shared content must match the bytes of photo 2 exactly.
        assertArrayEquals(TestSupport.photoBytes(gallery, 2), TestSupport.sharedBytes(gallery, chooser));
    }

    @Test
    public void assetProviderDescribesAssetsAndRefusesMissingOnes() throws Exception {
        // This asset's size is compared with photoBytes(gallery, 0), so red_circle.jpg must be
        // photo 0.
        String photo = TestSupport.PHOTO_DIR + "red_circle.jpg";
        try (Cursor cursor = gallery.getContentResolver().query(Uri.parse(PROVIDER + photo), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("red_circle.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(TestSupport.photoBytes(gallery, 0).length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }

        Uri missing = Uri.parse(PROVIDER + TestSupport.PHOTO_DIR + "missing.jpg");
        try (Cursor cursor = gallery.getContentResolver().query(missing, null, null, null, null)) {
            // For a missing asset the cursor has no size column, only name, type and _data.
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
        }
        try {
            gallery.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening the missing asset throws FileNotFoundException with a message that names the
            // uri.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
