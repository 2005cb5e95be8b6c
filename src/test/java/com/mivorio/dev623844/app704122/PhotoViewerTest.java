/*
 * Drives the photo viewer, Gallery217149_Content, through TestSupport: a pager of photo pages, an
 * options menu with share and caption toggles, and a long-press context menu on each photo. Pages
 * are reached through the pager adapter's fragment references, so a test inspects only pages the
 * pager has already made. It switches pages without smooth scrolling so that the switch happens at
 * once. Sharing is checked end to end by reading the shared uri back through the ContentResolver
 * and comparing the bytes with the bundled asset.
 */
package com.mivorio.dev623844.app704122;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static View page(Gallery217149_Content viewer, int position) {
        // This fails for a page that the pager has not made yet, so callers first make the page
        // current or use one the pager has already built.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void assertCaptionsShown(Gallery217149_Content viewer, boolean shown, int... positions) {
        for (int position : positions) {
            // Hidden means INVISIBLE, not GONE, so a hidden caption still keeps its space in the
            // page layout.
            assertEquals("page " + position, shown ? View.VISIBLE : View.INVISIBLE,
                    page(viewer, position).findViewById(R.id.caption).getVisibility());
        }
    }

    @Test
    public void opensAtTheTappedPhotoWithItsTitleAndCaption() throws Exception {
        Gallery217149_Content viewer = TestSupport.viewer(2).get();
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Blue triangle", text(page, R.id.title));
        assertEquals("A blue triangle on black, square", text(page, R.id.caption));
        final ImageView photo = page.findViewById(R.id.photo);
        // The photo is decoded off the main thread, so its drawable appears only after the posted
        // work runs.
        TestSupport.awaitMainLooper(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());

        // Without the index_position extra the viewer starts at page 0.
        assertEquals(0, TestSupport.viewer(-1).get().pager.getCurrentItem());
    }

    @Test
    public void shareSendsTheCurrentPhotoThroughTheFileProvider() throws Exception {
        Gallery217149_Content viewer = TestSupport.viewer(2).get();
        Menu menu = TestSupport.optionsMenu(viewer);
        viewer.onOptionsItemSelected(menu.findItem(R.id.share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // This flag lets the app picked in the chooser read the provider's uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623844.app704122.provider", stream.getAuthority());
        // Comparing bytes proves the uri serves an exact copy of photo 2's asset.
        assertArrayEquals(TestSupport.photoBytes(viewer, 2), TestSupport.sharedBytes(viewer, chooser));

        viewer.pager.setCurrentItem(1, false);
        // Page 1 is now current, and its context menu is built from its photo view as a long press
        // would build it.
        ContextMenu contextMenu = TestSupport.contextMenu(page(viewer, 1).findViewById(R.id.photo));
        // The title check guards the assumption that Share sits at index 1.
        assertEquals("Share", contextMenu.getItem(1).getTitle().toString());
        viewer.onContextItemSelected(contextMenu.getItem(1));
        chooser = shadowOf(viewer).getNextStartedActivity();
        assertArrayEquals(TestSupport.photoBytes(viewer, 1), TestSupport.sharedBytes(viewer, chooser));

        // When the copy cannot be written, here with a file where the files folder should be,
        // nothing is started and the viewer stays.
        File filesDir = viewer.getFilesDir();
        // File.delete fails on a non-empty directory, so earlier share copies are deleted first,
        // and each delete is asserted so a failure shows here.
        for (File file : filesDir.listFiles()) {
            assertTrue(file.delete());
        }
        // Once the folder is gone, a plain file takes its path, so writing the share copy under it
        // fails.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        viewer.onOptionsItemSelected(menu.findItem(R.id.share));
        // Earlier calls drained the queue of started activities, so null here means the failed
        // share started nothing.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery217149_Content> controller = TestSupport.viewer(0);
        Gallery217149_Content viewer = controller.get();
        Menu menu = TestSupport.optionsMenu(viewer);

        // The first toggle hides the captions on the pages made so far, 0 and 1.
        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertCaptionsShown(viewer, false, 0, 1);
        // Page 2 is made only now, and takes the shared state.
        viewer.pager.setCurrentItem(2, false);
        assertCaptionsShown(viewer, false, 2);

        // The second toggle shows the captions again on every page, including page 0, which is
        // checked after returning to it.
        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertCaptionsShown(viewer, true, 1, 2);
        viewer.pager.setCurrentItem(0, false);
        assertCaptionsShown(viewer, true, 0);

        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        // recreate destroys the activity and rebuilds it from its saved state, so the third
        // toggle's hidden state must survive; the new instance has to be fetched from the
        // controller again.
        controller.recreate();
        viewer = controller.get();
        assertCaptionsShown(viewer, false, viewer.pager.getCurrentItem());
    }
}
