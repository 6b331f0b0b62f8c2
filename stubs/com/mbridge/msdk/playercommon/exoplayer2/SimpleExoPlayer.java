/*
 * Stand-in for the video player bundled with the Mintegral SDK. It plays nothing: it keeps its
 * volume, and when told to play when ready it becomes ready and playing and tells its listeners.
 */
package com.mbridge.msdk.playercommon.exoplayer2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final List<DefaultEventListener> mListeners = new ArrayList<>();
    private final long mDuration;
    private float mVolume = 1f;
    private boolean mPlaying;

    public SimpleExoPlayer(long duration) {
        mDuration = duration;
    }

    public void addListener(@NonNull DefaultEventListener listener) {
        mListeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlaying = playWhenReady;
        for (DefaultEventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getDuration() {
        return mDuration;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }
}
