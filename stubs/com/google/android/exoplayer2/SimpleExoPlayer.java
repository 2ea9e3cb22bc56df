/*
 * prepare and seekTo report buffering then ready at once, and setPlayWhenReady reports even when
 * the value is unchanged; ExoPlayer reports later, and only on a change.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: a player that decodes and plays
 * nothing. It keeps playWhenReady and the playback state (Player.STATE_*) and reports each change
 * to its listeners at once, until it is released.
 */
public class SimpleExoPlayer {

    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        setPlaybackState(Player.STATE_BUFFERING);
        setPlaybackState(Player.STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        reportState();
    }

    public void seekTo(long positionMs) {
        setPlaybackState(Player.STATE_BUFFERING);
        setPlaybackState(Player.STATE_READY);
    }

    public void release() {
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        reportState();
    }

    private void reportState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
