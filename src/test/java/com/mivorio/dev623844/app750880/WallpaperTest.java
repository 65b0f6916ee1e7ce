/*
 * Robolectric tests for the "Set as wallpaper" action, started from the grid's context menu, the
 * viewer's options menu and the viewer photo's context menu. The tests check that the bundled
 * photo for the chosen position is copied under the public Pictures directory. They also check for
 * a media-scanner broadcast, a content-resolver insert, and an attach-data chooser with read and
 * write URI grants. The storage-permission flow is covered for request code 2, including ignored
 * empty or denied answers and the rationale dialog. Further tests check that when startActivity is
 * made to throw for intents with no handler, nothing is started, the photo is set through
 * WallpaperManager, and the success toast appears once. The last test checks that the viewer menu
 * has no wallpaper item when the wallpaper policy forbids it.
 */
package com.mivorio.dev623844.app750880;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    static byte[] asset(String name) throws Exception {
        // Assets are read from the app's bundled gallery folder, so the expected bytes are the
        // original photo files.
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open("Gallery130109/gallery_750880_623844_130109/" + name)) {
            return is.readAllBytes();
        }
    }

    static File copy(String name) {
        // Copies go to a "Werewolf Wallpaper" folder inside the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Werewolf Wallpaper/" + name);
    }

    /** Long-presses the view and picks the context menu's item with that text. */
    static void pickFromContextMenu(View view, String text) {
        assertTrue(view.performLongClick());
        // The long press is expected to show its context menu as the latest dialog, which is cast
        // to AlertDialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Items are matched by their toString text, so the label must match exactly.
            if (text.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu.getListView()).performItemClick(i);
                return;
            }
        }
        // This fails loudly when no item matches, instead of letting the test continue with
        // nothing clicked.
        throw new AssertionError("no context menu item " + text);
    }

    static View cell(Gallery130109 gallery, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
        // only works for cells that are laid out.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent inside the chooser that the activity started last, with that title. */
    static Intent chosen(Activity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The app must wrap its intent in a chooser titled exactly "Set as".
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertAttachChooser(Activity activity) {
        Intent attach = chosen(activity, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with the two grant bits lets the intent carry other flags too, while requiring
        // both grants.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void gridContextMenuCopiesThePhotoAndStartsTheChooser() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery130109 gallery = GalleryTest.openGallery();
        pickFromContextMenu(cell(gallery, 2), "Set as wallpaper");
        // Cell 2 maps to photo03.jpg because positions count from 0 and file names from 1.
        assertArrayEquals(asset("photo03.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        // Index 0 is taken to be the first broadcast sent since the test began.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertAttachChooser(gallery);

        pickFromContextMenu(cell(gallery, 0), "Set as wallpaper");
        // With wallpaper.jpg already there, the second copy goes to wallpaper1.jpg rather than
        // overwriting it.
        assertArrayEquals(asset("photo01.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertAttachChooser(gallery);
    }

    @Test
    public void viewerMenusCopyTheCurrentPhotoAndStartTheChooser() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery130109_Content viewer = ViewerTest.openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // The viewer was opened on position 1, so the current photo is photo02.jpg.
        assertArrayEquals(asset("photo02.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertAttachChooser(viewer);

        pickFromContextMenu(ViewerTest.page(viewer, 1).findViewById(R.id.photo), "Set as wallpaper");
        assertArrayEquals(asset("photo02.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertAttachChooser(viewer);
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerFollowed() throws Exception {
        Gallery130109 gallery = GalleryTest.openGallery();
        pickFromContextMenu(cell(gallery, 1), "Set as wallpaper");
        // Without the permission, the action only requests it with code 2, and nothing is copied
        // yet.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertFalse(copy("wallpaper.jpg").exists());
        // This consumes the permission screen so that the later null check sees only activities
        // started after it.
        shadowOf(gallery).getNextStartedActivity(); // Android's own permission screen

        // An empty results array and a denial must both be ignored: nothing is copied and no
        // chooser starts.
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[0]);
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // Granting resumes the pending copy of cell 1, so photo02.jpg lands in wallpaper.jpg.
        gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo02.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertAttachChooser(gallery);

        // Where Android wants an explanation, a dialog gives it and its positive button asks.
        Gallery130109_Content viewer = ViewerTest.openViewer(0).get();
        // Robolectric is told that Android wants a rationale, so the viewer must show the dialog
        // before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request may be made until the dialog's positive button is pressed.
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        // The viewer uses the same request code 2 as the grid.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserWallpaperManagerSetsItAndTheChangeIsToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        // With activity checks on, Robolectric's startActivity throws when no activity resolves
        // the intent, so the chooser cannot open.
        shadowOf(app).checkActivities(true);
        Gallery130109_Content viewer = ViewerTest.openViewer(3).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // Nothing is started, so the app falls back to WallpaperManager.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // The system wallpaper bitmap must be photo 3, the viewer's current position.
        GalleryTest.assertShowsColor(GalleryTest.COLORS[3], shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppStart.settle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second wallpaper-changed broadcast must not raise another toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppStart.settle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void viewerOffersNoWallpaperWhereThePolicyForbidsIt() throws Exception {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery130109_Content viewer = ViewerTest.openViewer(0).get();
        // When setting wallpaper is not allowed, the item is removed from the menu while share
        // stays.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertTrue(shadowOf(viewer).getOptionsMenu().findItem(R.id.share) != null);
    }
}
