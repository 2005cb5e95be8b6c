/*
 * Configures the launcher screen through the DashboardActivity hooks: action bar kept, content ad
 * flagged on, app_name as title, and an access check that AccessPolicy always passes.
 */
package com.mivorio.dev623844.app704122;

/**
 * The launcher: the dashboard with its action bar and content ad shown.
 */
public class Dashboard extends DashboardActivity {

    /**
     * One AccessPolicy is shared by all Dashboard instances; it holds no state.
     */
    private static AccessPolicy accessPolicy = new AccessPolicy();

    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }

    @Override
    protected boolean checkAccess() {
        // The requirement "none" always passes, so the dashboard always opens; LockedDashboard in
        // DashboardTest overrides this hook to refuse.
        return accessPolicy.isAllowed(this, "none");
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }
}
