package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: the playback speed and pitch.
 */
public class PlaybackParameters {
}
