/*
 * Ignores the context, which ExoPlayer's factory uses to build the player's renderers.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: makes the player.
 */
public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
