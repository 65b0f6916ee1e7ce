/*
 * Reads a whole image stream into memory and measures it. It then decodes the image shrunk by the
 * smallest power-of-two sample size that fits both limits. The static limits are kept for callers
 * that read them.
 */
package com.mivorio.dev623844.app750880;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than the given limits, sampling them down by a power of two.
 */
public final class BitmapDecoder {
    /**
     * Both stay zero until set; isReady reports whether both have been given a positive value.
     */
    public static int maxWidth;
    public static int maxHeight;

    public static boolean isReady() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    public static Bitmap decode(InputStream is, int maxWidth, int maxHeight) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The stream is buffered into one array because the bytes are decoded twice, first for
        // bounds and then for pixels.
        byte[] data = out.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // The sample doubles until both sides fit. For example, 480x320 into 100x100 goes 1, 2, 4,
        // 8 and gives 60x40.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
