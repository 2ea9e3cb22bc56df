package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: a playback error.
 */
public class ExoPlaybackException extends Exception {
}
