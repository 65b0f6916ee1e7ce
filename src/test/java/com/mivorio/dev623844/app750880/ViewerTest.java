/*
 * Robolectric tests for the photo viewer that opens when a photo in the gallery grid is tapped.
 * openViewer taps a grid cell and builds the viewer from the intent the gallery started. page
 * reaches one pager page's view through the adapter's fragments, and assertCaptions checks that
 * page's title and caption. The test checks which page the viewer starts on and what it shows. It
 * also checks that the captions menu item hides or shows captions on every page, including pages
 * created later, and that the hidden state survives recreating the activity.
 */
package com.mivorio.dev623844.app750880;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    /** Opens the viewer from the grid's cell at the given position. */
    static ActivityController<Gallery130109_Content> openViewer(int position) throws Exception {
        Gallery130109 gallery = GalleryTest.openGallery();
        gallery.onPhotoClick(position);
        // This takes the intent that onPhotoClick started, so the viewer gets the same extras the
        // gallery sends.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<Gallery130109_Content> controller = Robolectric.buildActivity(Gallery130109_Content.class, intent).setup();
        AppStart.settle();
        return controller;
    }

    static View page(Gallery130109_Content viewer, int index) {
        // The index is a pager position, read from the adapter's fragments collection.
        return viewer.adapter.fragments.get(index).get().getView();
    }

    static void assertCaptions(boolean shown, View page) {
        // Hidden captions must be GONE; INVISIBLE would fail this check.
        int visibility = shown ? View.VISIBLE : View.GONE;
        assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
        assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void pagesFromTheTappedPhotoAndCaptionsToggleOnEveryPage() throws Exception {
        ActivityController<Gallery130109_Content> controller = openViewer(1);
        Gallery130109_Content viewer = controller.get();
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResource());
        // Cell 1 was tapped, so the pager must open on item 1 rather than 0.
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Forest Night", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertCaptions(true, page);
        // The photo's color is looked up by the same index as the tapped cell.
        GalleryTest.assertShowsColor(GalleryTest.COLORS[1], (ImageView) page.findViewById(R.id.photo));

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(false, page);
        // Page 2 already exists next to page 1, so one toggle must reach pages other than the
        // visible one.
        assertCaptions(false, page(viewer, 2));
        // Page 3 is reached only after the toggle, with smooth scrolling off, to check that newly
        // shown pages take on the hidden state.
        viewer.pager.setCurrentItem(3, false);
        AppStart.settle();
        assertCaptions(false, page(viewer, 3));

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(true, page(viewer, 3));
        assertCaptions(true, page(viewer, 2));

        // Captions are hidden before recreate, so the assertion after it tests that the hidden
        // state was kept.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        viewer = controller.recreate().get();
        AppStart.settle();
        // The current item is read after recreation, not assumed to still be 3.
        int current = viewer.pager.getCurrentItem();
        assertCaptions(false, page(viewer, current));
        GalleryTest.assertShowsColor(GalleryTest.COLORS[current], (ImageView) page(viewer, current).findViewById(R.id.photo));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(true, page(viewer, current));
    }
}
