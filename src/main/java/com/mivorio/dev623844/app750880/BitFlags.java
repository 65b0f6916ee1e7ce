/*
 * Reports whether bit 3, the bit worth 8, is set in an int.
 */
package com.mivorio.dev623844.app750880;

public final class BitFlags {
    public static boolean isBitSet(int value) {
        return (value & 8) != 0;
    }
}
