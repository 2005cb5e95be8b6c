/*
 * Base screen for dashboard activities, where subclasses decide whether the action bar is hidden
 * and whether a content ad is shown. When the bar is shown, onCreate finds this activity's
 * position in the list returned by getActivityClassNames. It also builds the options menu with a
 * share item and routes item clicks. On destroy it clears the drawables of the held image view.
 */
package com.mivorio.dev623844.app704122;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    // Index of underlying activity
    int selectedIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hidesActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // Each entry is matched against the full class name as package name plus "." plus
            // entry, so entries are class names relative to the application package. If none
            // matches, the index stays at -1.
            if (selectedIndex == -1) {
                String[] activityClassNames = getActivityClassNames();
                String className = getClass().getName();
                String packagePrefix = getPackageName() + ".";
                selectedIndex = -1;
                for (int i = 0; i < activityClassNames.length; ++i) {
                    if (className.equals(packagePrefix + activityClassNames[i])) {
                        selectedIndex = i;
                        break;
                    }
                }

            }
        }

        // The ad layout is looked up after super.onCreate, which assumes the subclass's content
        // view contains R.id.contentAdLayout by then.
        if (shouldShowContentAd()) {
            AdBannerLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }

        AdBannerLoader.onActivityCreated();
    }

    protected abstract boolean hidesActionBar();

    protected abstract boolean shouldShowContentAd();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Share is added in code after the inflated menu.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both the image and the background before dropping the reference, so no drawable
        // is left on the view after the activity is destroyed.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is handled first, then the shared helper, then the superclass; false
        // means no handler claimed the item.
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            startActivity(DeviceInfo.createShareIntent(this));
            return true;
        }
        if (OptionsMenuHelper.handleOptionsItem(this, item)) {
            return true;
        }
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    private ImageView imageView;

}
