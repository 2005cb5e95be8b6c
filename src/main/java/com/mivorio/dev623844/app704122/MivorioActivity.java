/*
 * Template for screens. onCreate applies the theme, and then the subclass calls setupActivity,
 * which runs the hooks in a fixed order: checkAccess, setupContentView, getTitleText, isAdEnabled.
 * A refused check finishes the screen before any content view exists, so callers must test
 * isFinishing before they look up views.
 */
package com.mivorio.dev623844.app704122;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. The theme from getThemeResource() is applied before the window is
 * made; subclasses call setupActivity() in onCreate before they look up their views.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate, which builds the window with the theme that is
        // current at that point.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeResource() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Checks access, then sets the content view, the title and, when enabled, the ads. A screen
     * whose access check fails is finished and shows nothing.
     */
    protected void setupActivity() {
        if (!checkAccess()) {
            finish();
            return;
        }
        setupContentView();
        setTitle(getTitleText());
        if (isAdEnabled()) {
            setupAds();
        }
    }

    /**
     * Does nothing here; setupActivity calls it only when isAdEnabled returns true.
     */
    public void setupAds() {
    }

    protected abstract boolean checkAccess();

    protected abstract void setupContentView();

    protected abstract String getTitleText();

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenName();
}
