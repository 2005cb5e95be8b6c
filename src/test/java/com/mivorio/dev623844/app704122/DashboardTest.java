/*
 * Robolectric tests of the launcher screen, started from the package's launch intent. They check
 * the title, the action bar, the screen grid and the gallery start on a tap, then the share and
 * about options. They also check refusal by the access check, the span count after layout, and
 * that the adapter is dropped when the recycler leaves the window.
 */
package com.mivorio.dev623844.app704122;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static Dashboard launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Using the launch intent from the manifest also proves that Dashboard is the declared
        // launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Dashboard.class, launch).setup().get();
    }

    @Test
    public void launcherListsEachScreenAndStartsTheGallery() {
        Dashboard dashboard = launch();
        // The title comes from app_name through getTitleText.
        assertEquals("Amoled Wallpaper", dashboard.getTitle().toString());
        assertTrue(dashboard.getSupportActionBar().isShowing());

        RecyclerView grid = dashboard.findViewById(R.id.recycler);
        String[] screens = dashboard.getResources().getStringArray(R.array.activity_000_classes);
        // Every entry of activity_000_classes must have a laid-out cell, so the whole list has to
        // fit in the test window.
        assertEquals(screens.length, grid.getChildCount());
        TextView entry = (TextView) grid.getChildAt(0);
        // The first cell shows the manifest label, not the class name, so the package lookup
        // succeeded.
        assertEquals("Wallpapers", entry.getText().toString());

        entry.performClick();
        // Robolectric records started activities instead of running them; this reads the recorded
        // intent.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery217149.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareAndAboutFromTheOptionsMenu() {
        Dashboard dashboard = launch();
        RoboMenu menu = new RoboMenu(dashboard);
        // The menu is inflated into a RoboMenu so that its items can be found by id.
        dashboard.onCreateOptionsMenu(menu);

        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text must contain the store URL built from the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.mivorio.dev623844.app704122"));

        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.about)));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // about_message formatted with the version name must read exactly "Version 1.0".
        assertEquals("Version 1.0", message.getText().toString());

        // An id other than about, here captions, must be declined with false.
        assertFalse(OptionsMenuHelper.handleOptionsItem(dashboard, menu.add(0, R.id.captions, 0, "Other")));
    }

    @Test
    public void screenRefusedByItsAccessCheckIsFinishedAndEmpty() {
        // Any requirement other than "none" is refused.
        assertFalse(new AccessPolicy().isAllowed(RuntimeEnvironment.getApplication(), "premium"));

        Dashboard locked = Robolectric.buildActivity(LockedDashboard.class).setup().get();
        assertTrue(locked.isFinishing());
        // No content view was ever set, so the recycler cannot be found.
        assertNull(locked.findViewById(R.id.recycler));
    }

    /**
     * Changes only the access check and keeps Dashboard's other hooks.
     */
    public static class LockedDashboard extends Dashboard {
        @Override
        protected boolean checkAccess() {
            return false;
        }
    }

    @Test
    public void spanCountFollowsTheTargetColumnWidthOnceLaidOut() {
        // Target 900 px (900dp at mdpi) over base 3: 300 per column. 1000 wide: 3 columns err 33,
        // 4 err 50, so 3. 1500 wide: 3 err 200, 4 err 75, 5 err 0, 6 err 50, so 5.
        int[][] widthAndSpans = {{1000, 3}, {1500, 5}};
        // Each width gets a new activity, so no span count carries over from the previous case.
        for (int[] widthAndSpan : widthAndSpans) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView grid = new RecyclerView(activity);
            ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
            grid.setLayoutManager(layoutManager);
            activity.setContentView(grid, new ViewGroup.LayoutParams(widthAndSpan[0], 400));
            // Idling the main looper runs the pending layout pass that updates the span count.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(widthAndSpan[1], layoutManager.getSpanCount());
        }
    }

    @Test
    public void detachedRecyclerViewDropsItsAdapter() {
        Dashboard dashboard = launch();
        DetachingRecyclerView grid = dashboard.findViewById(R.id.recycler);
        assertTrue(grid.getAdapter() != null);
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it from the window, and DetachingRecyclerView
        // responds by clearing its adapter.
        assertNull(grid.getAdapter());
    }
}
