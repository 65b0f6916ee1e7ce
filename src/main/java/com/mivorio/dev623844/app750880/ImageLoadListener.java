package com.mivorio.dev623844.app750880;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image only while the view's tag still names that path, so a view rebound to
 * another photo keeps its new image.
 */
public class ImageLoadListener implements ImageLoader.LoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadListener(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable bitmapDrawable) {
        // A null or cleared tag never matches, so that view keeps the image it has. The path must
        // not be null.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(bitmapDrawable);
        }
    }
}
