/*
 * Base screen whose onCreate applies, in order, the subclass's theme, an optional fade transition,
 * the layout, the title and, when asked, a content ad. Subclasses supply the layout, title, ad
 * choice and class list. This class provides the up arrow and its handling.
 */
package com.mivorio.dev623844.app750880;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because it has to be in place before the window
        // and its views are built.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        if (isTransitionEnabled()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        setContentLayout();
        setTitle(getActivityTitle());
        if (shouldShowAds()) {
            loadContentAd();
        }
    }

    protected int getThemeResource() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isRootActivity() {
        return true;
    }

    protected boolean isTransitionEnabled() {
        return false;
    }

    /**
     * Shows the action bar's up arrow on every screen but the root one.
     */
    protected void setupNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The root screen gets no up arrow. The dashboard test checks that the arrow is absent
            // there and present on a gallery.
            actionBar.setDisplayHomeAsUpEnabled(!isRootActivity());
        }
    }

    /**
     * Hook for subclasses that show a content ad; called from onCreate when shouldShowAds().
     */
    public void loadContentAd() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuHandler runs first: a home tap finishes the screen and the call stops there. Any
        // other item goes on to AppCompat.
        return MenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setContentLayout();

    public static class ContentHelper {
        /**
         * True when an ad network is named; "none" turns ads off.
         */
        public boolean isAdEnabled(Context context, String adNetwork) {
            // Only the network name decides the result; the context is not read.
            return !"none".equals(adNetwork);
        }
    }
}
