/*
 * Shares photos from the grid's context menu and from the viewer, by both menu item and long
 * press. It checks that the stream URI is served by the app's asset provider with the right type,
 * name, size and bytes. A missing asset must fail with a plain message.
 */
package com.mivorio.dev623844.app750880;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Every shared photo URI is this provider authority, then the gallery's asset folder, then the
     * file name.
     */
    private static final String PREFIX = "content://com.mivorio.dev623844.app750880.provider.FileAssetProvider/Gallery130109/gallery_750880_623844_130109/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Unwraps the chooser and checks it is a JPEG send before returning its stream URI.
     */
    private static Uri sharedStream(Activity activity) {
        Intent send = WallpaperTest.chosen(activity, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharedPhotosAreServedByTheAssetProvider() throws Exception {
        Gallery130109 gallery = GalleryTest.openGallery();
        WallpaperTest.pickFromContextMenu(WallpaperTest.cell(gallery, 2), "Share");
        Uri uri = sharedStream(gallery);
        // Cell 2 holds the third photo, so the URI ends in photo03.jpg.
        assertEquals(PREFIX + "photo03.jpg", uri.toString());

        byte[] photo = WallpaperTest.asset("photo03.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        // The query answers the standard openable columns: display name, size equal to the asset's
        // byte count, and MIME type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo03.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        try (InputStream is = resolver.openInputStream(uri)) {
            // The bytes read through the resolver must match the asset byte for byte.
            assertArrayEquals(photo, is.readAllBytes());
        }

        // Viewer index 1 is the second photo, photo02.jpg, whether it is shared from the menu item
        // or from the page's long-press menu.
        Gallery130109_Content viewer = ViewerTest.openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertEquals(PREFIX + "photo02.jpg", sharedStream(viewer).toString());
        WallpaperTest.pickFromContextMenu(ViewerTest.page(viewer, 1).findViewById(R.id.photo), "Share");
        assertEquals(PREFIX + "photo02.jpg", sharedStream(viewer).toString());
    }

    @Test
    public void aMissingAssetFailsWithAReadableMessage() throws Exception {
        Uri missing = Uri.parse(PREFIX + "missing.jpg");
        try {
            resolver.openInputStream(missing).close();
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The exception message is a fixed prefix followed by the URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // The query still returns a cursor, but one that has no size column.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
    }
}
