/*
 * Groups the package-private enum naming a player's four playback states.
 */
package com.mivorio.dev623844.app750880;

public final class MediaPlayerStates {
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
