/*
 * Builds one viewer page from its arguments. The photo comes from the image loader, either at once
 * or later through a listener matched by the view's tag. The title and caption text follow a
 * captions flag. The flag starts from the arguments and is saved across re-creation, and
 * setCaptionsShown applies it to the views once they exist.
 */
package com.mivorio.dev623844.app750880;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo and, while captions are shown, its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private ImageLoader imageLoader;
    private boolean captionsShown;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // The loader is held in a field rather than in the arguments, so it does not survive
        // re-creation; onCreate builds a new one when that happens.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a toggle made after creation survives
        // rotation.
        captionsShown = (savedInstanceState != null ? savedInstanceState : getArguments()).getBoolean(CAPTIONS_SHOWN);
        if (imageLoader == null) {
            // Re-created by the fragment manager, which does not hand the loader on.
            imageLoader = ImageLoader.create(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        String path = getArguments().getString(PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before loading so the listener can tell whether this view still wants
        // this path.
        photo.setTag(path);
        // A non-null result is shown at once; a null one leaves the photo for the listener to set.
        BitmapDrawable image = imageLoader.load(path, new ImageLoadListener(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
        }
        // Long-pressing the photo opens the activity's context menu, which the share test uses to
        // pick Share.
        registerForContextMenu(photo);

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(getArguments().getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(getArguments().getString(CAPTION));
        // The call is forced because the field already holds this value, and an unforced call
        // would return before touching the views.
        setCaptionsShown(captionsShown, true);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTIONS_SHOWN, captionsShown);
    }

    /**
     * Shows or hides the title and caption; unless forced, only when the state changes.
     */
    public void setCaptionsShown(boolean shown, boolean force) {
        if (shown == captionsShown && !force) {
            return;
        }
        captionsShown = shown;
        // Before onCreateView the views are null, so only the flag is kept; onCreateView applies
        // it later.
        if (titleView != null) {
            int visibility = shown ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
