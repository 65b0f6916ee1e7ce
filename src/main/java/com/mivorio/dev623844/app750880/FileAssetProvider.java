/*
 * Content provider that exposes files from the app's assets folder by URI path and reports every
 * file as image/jpeg. The two asset-open methods strip the leading slash from the path, open that
 * asset and turn any failure into a FileNotFoundException with a localized message. query returns
 * a one-row cursor with the display name, the size when it can be read, the MIME type and a _data
 * column. delete and update return 0, and insert and openFile return null.
 */
package com.mivorio.dev623844.app750880;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String createErrorMessage(Uri uri) {
        // The message is formatted from the application's string resource with the URI filled in.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        // The type is fixed for every URI, whatever the file extension.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // Cached once here and shared by every open and query call.
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a URI path "/images/a.jpg" opens the asset "images/a.jpg";
        // the path must have a first character to drop.
        String assetPath = uri.getPath().substring(1);

        if (assetPath == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        } else {
            try {
                // openFd only works for assets stored uncompressed; compressed ones raise an
                // IOException, reported as not found.
                return this.assetManager.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(createErrorMessage(uri));
            }
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);

        if (assetPath == null) {
            throw new FileNotFoundException(createErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(createErrorMessage(uri));
            }
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath().substring(1);

        // Zero stands for unknown size, whether the asset failed to open or has zero length.
        long size = 0;

        if (assetPath != null) {
            try {
                AssetFileDescriptor assetDescriptor = this.assetManager.openFd(assetPath);

                if (assetDescriptor != null) {
                    size = assetDescriptor.getLength();

                    try {
                        // The descriptor is opened only to read its length; a failing close is
                        // ignored because the size is already known.
                        assetDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
                size = 0;
            }
        }

        // When the size is unknown, the _size column is left out entirely rather than reported as
        // 0.
        MatrixCursor cursor = new MatrixCursor(
            size == 0
                ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"});

        if (size == 0) {
            // Both the display name and _data hold only the last path segment, so "images/a.jpg"
            // gives "a.jpg" for each.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
