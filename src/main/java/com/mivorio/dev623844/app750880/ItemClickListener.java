/*
 * Callback that takes the adapter position of a tapped photo.
 */
package com.mivorio.dev623844.app750880;

public interface ItemClickListener {
    void onPhotoClick(int position);
}
