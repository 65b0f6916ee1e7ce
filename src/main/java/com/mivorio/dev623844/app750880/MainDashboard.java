/*
 * Root screen whose title is the app name and whose gallery classes come from a string array. It
 * keeps its action bar visible.
 */
package com.mivorio.dev623844.app750880;

/**
 * The launcher: the root screen, listing the app's galleries.
 */
public class MainDashboard extends DashboardActivity {
    private static MivorioActivity.ContentHelper contentHelper = new MivorioActivity.ContentHelper();

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        // Passing "none" makes isAdEnabled return false, so ads stay off on this screen.
        return contentHelper.isAdEnabled(this, "none");
    }
}
