/*
 * Drives the launcher through Robolectric and checks its single gallery entry, the share menu, the
 * up arrow, and the column count in both orientations.
 */
package com.mivorio.dev623844.app750880;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsGalleryOpensItAndSharesTheApp() throws Exception {
        Activity dashboard = AppStart.launch();
        assertTrue(dashboard instanceof MainDashboard);
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // One entry is expected, labelled with the gallery's manifest label rather than its class
        // name.
        assertEquals(1, recycler.getAdapter().getItemCount());
        View entry = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Werewolf Gallery", ((TextView) entry.findViewById(android.R.id.text1)).getText().toString());

        entry.performClick();
        // Robolectric does not start the activity; the shadow only records the intent so the test
        // can inspect it.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery130109.class.getName(), started.getComponent().getClassName());

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        // The share item opens a chooser. WallpaperTest.chosen takes out the wrapped send intent,
        // whose text begins with the app name.
        Intent send = WallpaperTest.chosen(dashboard, "Share using");
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Werewolf Wallpaper "));
    }

    @Test
    public void upArrowShowsBelowTheRootAndFinishesTheScreen() throws Exception {
        AppCompatActivity dashboard = (AppCompatActivity) AppStart.launch();
        // The root dashboard must not show the up arrow.
        assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Built directly without an intent, the gallery is below the root. It therefore shows the
        // arrow, and a home tap finishes it through MenuHandler.
        Gallery130109 gallery = Robolectric.buildActivity(Gallery130109.class).setup().get();
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(gallery.isFinishing());
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void landscapeRecountsColumnsFromTheWidth() throws Exception {
        Activity dashboard = AppStart.launch();
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // Requested 1 column for the 320px short side; 470px wide gives columns closest to 320px at 2.
        assertEquals(470, recycler.getWidth());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void portraitKeepsTheRequestedColumns() throws Exception {
        Activity dashboard = AppStart.launch();
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // In portrait the requested single column is kept unchanged.
        assertEquals(1, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }
}
