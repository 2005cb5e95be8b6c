/*
 * Tests setting a photo as wallpaper, both from the gallery grid's long-press menu and from the
 * viewer's options menu. Each test registers LegacyMediaStore under the MediaStore authority, so
 * the app's insert for the saved copy lands in a list the test can read. The tests check the copy
 * written under Pictures, the ATTACH_DATA intent wrapped in a chooser, and the storage permission
 * request with code 2 and its rationale dialog. They also check the fallback to WallpaperManager
 * when no activity can take the chooser.
 */
package com.mivorio.dev623844.app704122;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application application = RuntimeEnvironment.getApplication();
    private LegacyMediaStore mediaStore;

    /**
     * MediaStore as Android gives it to an app with legacy storage, such as this one (target SDK
     * 28): an insert may name the file's path (_data), which Robolectric's own MediaStore refuses.
     * It has no row until one is inserted.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Holds every insert's values in call order. The row id returned for an insert is its
         * 1-based place in this list, so the first saved file gets id 1.
         */
        final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Always empty with only an _ID column, so any lookup of an existing image finds no
            // row.
            return new MatrixCursor(new String[]{BaseColumns._ID});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The first insert on the images uri gives EXTERNAL_CONTENT_URI with id 1, which the
            // first test expects as the ATTACH_DATA data.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Runs before each test, so every test gets a new provider with an empty inserted list.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private static Gallery217149 gallery() {
        return Robolectric.buildActivity(Gallery217149.class).setup().get();
    }

    /**
     * Set as wallpaper from the long-press menu of the grid's cell at that position.
     */
    private static MenuItem wallpaperItem(Gallery217149 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // getChildAt counts the grid's laid-out children, and these match adapter positions only
        // while the grid is scrolled to its top, as it is just after setup.
        MenuItem item = TestSupport.contextMenu(grid.getChildAt(position)).getItem(0);
        assertEquals("Set as wallpaper", item.getTitle().toString());
        return item;
    }

    private static File saved(String name) {
        // The place where the app is expected to write its copies: a folder in the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Amoled Wallpaper/" + name);
    }

    private static byte[] savedBytes(String name) throws Exception {
        return TestSupport.read(new FileInputStream(saved(name)));
    }

    @Test
    public void copiesThePhotoToPicturesAndOffersSetAs() throws Exception {
        shadowOf(application).grantPermissions(WRITE);
        Gallery217149 gallery = gallery();

        // Write permission is already granted, so the copy is made and the chooser is started
        // without any request.
        gallery.onContextItemSelected(wallpaperItem(gallery, 1));
        assertArrayEquals(TestSupport.photoBytes(gallery, 1), savedBytes("wallpaper.jpg"));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
        // The insert names the saved file by its path, which ties the uri above to the copy on
        // disk.
        assertEquals(saved("wallpaper.jpg").getAbsolutePath(),
                mediaStore.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));

        gallery.onContextItemSelected(wallpaperItem(gallery, 2));
        // wallpaper.jpg exists by now, so the second copy takes the name wallpaper1.jpg instead of
        // overwriting it.
        assertArrayEquals(TestSupport.photoBytes(gallery, 2), savedBytes("wallpaper1.jpg"));
    }

    @Test
    public void permissionIsAskedForWithCode2AndItsAnswerDecides() throws Exception {
        Gallery217149 gallery = gallery();
        gallery.onContextItemSelected(wallpaperItem(gallery, 0));
        // Without the grant and with no rationale due, the request is made at once with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains whatever has been started so far, so the null check below covers only what
        // follows the denial.
        shadowOf(gallery).getNextStartedActivity();
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Where Android says an explanation is due, the dialog's OK asks.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        gallery = gallery();
        gallery.onContextItemSelected(wallpaperItem(gallery, 0));
        // When a rationale is due, the request waits for the dialog.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // A grant through the callback resumes the pending save of photo 0.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(TestSupport.photoBytes(gallery, 0), savedBytes("wallpaper.jpg"));
    }

    @Test
    public void withNoChooserThePhotoGoesToWallpaperManagerAndOneToastFollows() {
        shadowOf(application).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, which sends the app to its WallpaperManager fallback.
        shadowOf(application).checkActivities(true);
        Gallery217149 gallery = gallery();
        gallery.onContextItemSelected(wallpaperItem(gallery, 0));
        // The shadow holds the bitmap set as the system wallpaper; non-null shows that the
        // fallback set it.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts are sent, each followed by running the main looper so the receiver
        // runs, and only one toast may result.
        for (int i = 0; i < 2; i++) {
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerAppliesItsCurrentPageUnlessTheDeviceForbids() throws Exception {
        shadowOf(application).grantPermissions(WRITE);
        Gallery217149_Content viewer = TestSupport.viewer(2).get();
        // The same flow as from the grid, started here from the viewer's current page, 2.
        viewer.onOptionsItemSelected(TestSupport.optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        assertArrayEquals(TestSupport.photoBytes(viewer, 2), savedBytes("wallpaper.jpg"));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        // With setting a wallpaper forbidden, a new viewer leaves the item out of its menu, so
        // findItem returns null.
        shadowOf(WallpaperManager.getInstance(application)).setIsSetWallpaperAllowed(false);
        viewer = TestSupport.viewer(2).get();
        assertNull(TestSupport.optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
    }
}
