/*
 * Base screen for dashboard tabs on top of MivorioRecyclerActivity; subclasses decide whether the
 * action bar is hidden and whether a content ad loads. On create, it finds which tab it is by
 * matching its own class name against the dashboard activity names. It adds a share action to the
 * options menu and routes taps to the share intent first, then MenuHandler, then the superclass.
 * If the ad image view is set, it is cleared on destroy.
 */
package com.mivorio.dev623844.app750880;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView adImageView;
    /**
     * -1 means no tab matched or the lookup has not run; the lookup runs only while the value is
     * still -1.
     */
    int selectedIndex = -1;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the action bar hidden, the tab lookup is skipped and selectedIndex keeps its
        // current value.
        if (this.shouldHideActionBar()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.selectedIndex == -1) {
            // Names are relative to the package. Example: in package a.b, class a.b.Home matches
            // the entry "Home"; with names {"News", "Home"} the index is 1, and with no match it
            // stays -1.
            String[] dashboardTabActivities = this.getDashboardActivityNames();
            String className = this.getClass().getName();
            String prefix = this.getPackageName() + ".";
            int index = -1;
            int length = dashboardTabActivities.length;
            for (int i = 0; i < length; i++) {
                if (className.equals(prefix + dashboardTabActivities[i])) {
                    index = i;
                    break;
                }
            }
            this.selectedIndex = index;
        }

        if (this.shouldShowAds()) {
            AdHelper.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
        }

        // Called on every create, whether or not an ad was requested above.
        AdHelper.onScreenCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after inflation and always shown in the action bar with
        // its icon.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        // Returns the superclass result, which decides whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both drawables stops the view from referencing their images after the activity
        // is gone.
        if (this.adImageView != null) {
            this.adImageView.setImageDrawable(null);
            this.adImageView.setBackgroundDrawable(null);
            this.adImageView = null;
        }

    }

    /**
     * Share is checked first. MenuHandler returns true when it consumed the item; only unhandled
     * items reach the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            this.startActivity(ShareIntents.createShareIntent(this));
            return true;
        } else if (!MenuHandler.handleOptionsItem(this, item)) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();
}
