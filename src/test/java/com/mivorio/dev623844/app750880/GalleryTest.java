/*
 * Opens the gallery as a user would, from the dashboard entry, then runs several checks.
 * Thumbnails must load in their colours, and a tap must open the viewer at the tapped index. The
 * image loader's worker must take every queued request, a listener must skip a rebound view, and
 * the decoder must size its output by powers of two. Native graphics mode gives decoded bitmaps
 * real pixels for the colour checks.
 */
package com.mivorio.dev623844.app750880;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /** The placeholder thumbnails' colours, in the order of Gallery130109_photo_index_files. */
    static final int[] COLORS = {0xC62828, 0x2E7D32, 0x1565C0, 0xF9A825};

    /**
     * Uses the intent the dashboard actually started, so the gallery gets the same extras the app
     * supplies. It then settles so the loader's results reach the views.
     */
    static Gallery130109 openGallery() throws Exception {
        Activity dashboard = AppStart.launch();
        RecyclerView entries = (RecyclerView) dashboard.findViewById(R.id.recycler);
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        Gallery130109 gallery = Robolectric.buildActivity(Gallery130109.class, intent).setup().get();
        AppStart.settle();
        return gallery;
    }

    static void assertShowsColor(int color, ImageView view) {
        assertShowsColor(color, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static void assertShowsColor(int color, Bitmap bitmap) {
        // Only the centre pixel is read, and each channel may differ by up to 8, which absorbs the
        // small shifts of lossy decoding.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int[] expected = {Color.red(color), Color.green(color), Color.blue(color)};
        int[] actual = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], actual[i], 8);
        }
    }

    @Test
    public void thumbnailsLoadIntoTheGridAndATapOpensTheViewer() throws Exception {
        Gallery130109 gallery = openGallery();
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Four children means all four photos are laid out at once.
        assertEquals(4, recycler.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertShowsColor(COLORS[i], (ImageView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail));
        }

        // A second bind of a cached path shows the image at once and clears the tag.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(1);
        ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        thumbnail.setImageDrawable(null);
        // The adapter is called directly to rebind the same position without scrolling.
        gallery.adapter.onBindViewHolder(holder, 1);
        assertShowsColor(COLORS[1], thumbnail);
        assertNull(thumbnail.getTag());

        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery130109_Content.class.getName(), viewer.getComponent().getClassName());
        // Positions are zero-based, so the third cell opens the viewer at index 2.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void loaderTakesEveryRequestMadeWhileItsWorkerRuns() throws Exception {
        // The worker reads the context's resources once for each request it takes from the queue.
        final AtomicInteger taken = new AtomicInteger();
        // The wrapper counts getResources calls from the worker thread; AtomicInteger makes those
        // counts visible to the test thread.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                taken.incrementAndGet();
                return super.getResources();
            }
        };
        ImageLoader loader = ImageLoader.create(context);
        int requests = 20000;
        for (int i = 0; i < requests; i++) {
            // Paths that are not cached, paced like binds while scrolling, so the worker drains
            // the queue as it fills.
            loader.load("missing/" + i + ".jpg", null);
            // Spins for 20,000 ns, about 20 microseconds, between requests.
            for (long until = System.nanoTime() + 20000; System.nanoTime() < until; ) {
            }
        }
        // Waits at most 100 times 50 ms, five seconds in all, for the count to reach 20,000.
        for (int i = 0; i < 100 && taken.get() < requests; i++) {
            Thread.sleep(50);
        }
        // A further pause lets any extra reads show up, so the equality check catches requests
        // read more than once as well as lost ones.
        Thread.sleep(100);
        assertEquals(requests, taken.get());
        // Keeps the wrapper reachable up to this point, so it cannot be collected while the worker
        // may still call it.
        Reference.reachabilityFence(context);
    }

    @Test
    public void loadListenerSkipsAViewReboundToAnotherPath() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The view is tagged for b.jpg, so a listener for a.jpg leaves it empty and a listener for
        // b.jpg sets the drawable.
        view.setTag("b.jpg");
        new ImageLoadListener(view, "a.jpg").onLoaded(drawable);
        assertNull(view.getDrawable());
        new ImageLoadListener(view, "b.jpg").onLoaded(drawable);
        assertSame(drawable, view.getDrawable());
    }

    @Test
    public void decoderSamplesByPowersOfTwoWithinTheLimits() throws Exception {
        String photo = "Gallery130109/gallery_750880_623844_130109/photo01.jpg";
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(photo)) {
            Bitmap sampled = BitmapDecoder.decode(is, 100, 100);
            // 480x320 needs a sample size of 8 to fit 100x100.
            assertEquals(60, sampled.getWidth());
            assertEquals(40, sampled.getHeight());
        }
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(photo)) {
            // At exactly the image's size the loop never doubles, so the sample stays 1 and the
            // full 480x320 image comes back.
            Bitmap full = BitmapDecoder.decode(is, 480, 320);
            assertNotNull(full);
            assertEquals(480, full.getWidth());
            assertEquals(320, full.getHeight());
        }
    }
}
