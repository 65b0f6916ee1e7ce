/*
 * Loads bitmaps from the app's assets on a background thread and caches them under their asset
 * path. load returns a drawable at once when the cache still holds the bitmap; otherwise it queues
 * a request, makes sure a worker thread is running, and returns null. The worker drains the queue
 * in order, decodes each asset through BitmapDecoder and posts the result through the Handler, so
 * callbacks run on the thread that built the loader. The queue and the thread field are shared by
 * load and the worker, and both are only touched while holding the loader's monitor.
 */
package com.mivorio.dev623844.app750880;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
    private static final String TAG = "com.mivorio.dev623844.app750880.x";
    final BitmapCache cache;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so create must be
     * called on a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * FIFO list of pending requests, guarded by the loader's monitor.
     */
    private final ArrayList<LoadRequest> queue;
    private final Worker worker = new Worker();
    /**
     * Held weakly so the loader does not keep the context alive; once it is collected, queued
     * requests are dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Replaced whenever the worker ends, since a Thread can be started only once.
     */
    private Thread thread = new Thread(worker);

    private ImageLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        this.queue = new ArrayList<LoadRequest>();
        contextRef = new WeakReference<Context>(context);
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(new SoftBitmapCache(), context);
    }

    /**
     * Duplicate requests are each queued; the second one usually finds the first one's bitmap in
     * the cache and is answered from there without decoding again.
     */
    public final synchronized BitmapDrawable load(String resource, LoadCallback callback) {
        // contains can be true while get returns null, after a soft reference is cleared, and the
        // request then falls through to the queue.
        if (this.cache.contains(resource)) {
            Bitmap bitmap = this.cache.get(resource);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        this.queue.add(new LoadRequest(resource, callback));
        // A terminated thread cannot be restarted, so a new one is made; a running thread picks up
        // the new request from the queue, and one that found the queue empty has left a new one.
        switch (thread.getState()) {
            case NEW:
                thread.start();
                break;
            case TERMINATED:
                thread = new Thread(worker);
                thread.start();
                break;
        }
        return null;
    }

    protected interface BitmapCache {
        Bitmap get(String resource);

        void put(String resource, Bitmap bitmap);

        boolean contains(String resource);
    }

    public interface LoadCallback {
        void onLoaded(BitmapDrawable bitmapDrawable);
    }

    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure, but the key
     * stays in the map after its bitmap is cleared.
     */
    protected static final class SoftBitmapCache implements BitmapCache {
        private final HashMap<String, SoftReference<Bitmap>> entries = new HashMap();

        public SoftBitmapCache() {
        }

        public final synchronized Bitmap get(String resource) {
            return this.entries.get(resource).get();
        }

        public final synchronized void put(String resource, Bitmap bitmap) {
            this.entries.put(resource, new SoftReference<Bitmap>(bitmap));
        }

        public final synchronized boolean contains(String resource) {
            return this.entries.containsKey(resource);
        }
    }

    final class Worker implements Runnable {
        private Worker() {
        }

        public final void run() {
            synchronized (this) {
                while (true) {
                    final LoadRequest request;
                    // Under the lock that load adds with, so a request added after the queue is
                    // seen empty finds the new thread and starts it.
                    synchronized (ImageLoader.this) {
                        if (queue.size() == 0) {
                            thread = new Thread(worker);
                            return;
                        }
                        // Taken from the front, so requests are served in the order load queued
                        // them.
                        request = queue.remove(0);
                    }
                    if (request == null)
                        return;

                    // A cache hit is delivered without decoding, but the bitmap is read again when
                    // the callback runs, because it may be collected in between.
                    if (cache.contains(request.path) && cache.get(request.path) != null) {
                        handler.post(new Runnable() {
                            public final void run() {
                                // With no callback the result is simply discarded.
                                if (request.callback != null) {
                                    Bitmap bitmap = cache.get(request.path);
                                    if (bitmap != null) {
                                        request.callback.onLoaded(new BitmapDrawable(bitmap));
                                    } else {
                                        // Collected since the check: queued again to be decoded.
                                        load(request.path, request.callback);
                                    }
                                }
                            }
                        });
                    } else {
                        Context context = null;
                        if (contextRef != null) {
                            context = contextRef.get();
                        }
                        // Without a live context the request is dropped and its callback never
                        // runs.
                        if (context != null) {
                            try {
                                // The path is resolved against the app's assets folder; an
                                // IOException here or from the decoder drops the request silently.
                                InputStream is = context.getResources().getAssets().open(request.path);
                                try {
                                    // While the decoder reports not ready, both limits are set to
                                    // the display's largest dimension, a square bound; for
                                    // example, 1920 gives a 1920 by 1920 limit. A result of zero
                                    // or less leaves the limits unchanged.
                                    if (!BitmapDecoder.isReady()) {
                                        int displayDim = DisplayUtils.getMaxDimension();
                                        if (displayDim > 0) {
                                            BitmapDecoder.maxHeight = displayDim;
                                            BitmapDecoder.maxWidth = displayDim;
                                        }
                                    }

                                    Bitmap bitmap = BitmapDecoder.decode(is, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                    // A null decode result is neither cached nor reported, so the
                                    // caller gets no callback.
                                    if (bitmap != null) {
                                        // Cached before posting, so a load call made before the
                                        // callback runs already hits the cache.
                                        cache.put(request.path, bitmap);
                                        // Built with the context's resources so the drawable uses
                                        // the display density.
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                        handler.post(new Runnable() {
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // Runs even if decoding throws, so the asset stream is never
                                    // left open.
                                    is.close();
                                }
                            } catch (IOException e) {
                                // Do Nothing.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs an asset path with the callback that receives its drawable; the callback may be null.
     */
    final class LoadRequest {
        final String path;
        final LoadCallback callback;

        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;

        }
    }

}
