/*
 * A Parcelable with no state: writing stores nothing, and CREATOR rebuilds a fresh empty instance
 * from any parcel, so it can be carried in Bundles and Intents without data.
 */
package com.mivorio.dev623844.app750880;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int length) {
            return new AudioItem[length];
        }
    };

    AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
