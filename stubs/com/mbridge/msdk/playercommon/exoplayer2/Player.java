/*
 * Stand-in for the video player interface bundled with the Mintegral SDK: the ready state and a
 * listener told of state changes.
 */
package com.mbridge.msdk.playercommon.exoplayer2;

public interface Player {

    int STATE_READY = 3;

    /** Each callback does nothing unless overridden. */
    abstract class DefaultEventListener {

        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
