/*
 * Checks small parts in isolation: the Glide configuration, a single-bit test, and a parcelable
 * round trip.
 */
package com.mivorio.dev623844.app750880;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void glideStartsWithTheManifestsModuleApplied() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Reflection with setAccessible reads a non-public getter to show that the decode format
        // came out as ARGB_8888.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void bitFlagsTestsBitValueEightOnly() {
        assertTrue(BitFlags.isBitSet(8));
        assertTrue(BitFlags.isBitSet(0xFF));
        assertFalse(BitFlags.isBitSet(0));
        // 0xF7 has every bit of the low byte set except value 8, so the false result shows that
        // only bit value 8 decides.
        assertFalse(BitFlags.isBitSet(0xF7));
    }

    @Test
    public void audioItemRoundTripsThroughAParcel() {
        AudioItem item = new AudioItem();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        AudioItem read = parcel.readParcelable(AudioItem.class.getClassLoader());
        parcel.recycle();
        // A distinct object shows that the CREATOR built a new item from the parcel.
        assertNotSame(item, read);
        assertEquals(0, read.describeContents());
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
    }
}
