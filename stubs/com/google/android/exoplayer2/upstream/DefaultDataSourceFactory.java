/*
 * Ignores the context and the user agent.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: the connections a source opens.
 * This one opens none.
 */
public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
