package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: the tracks of a source.
 */
public class TrackGroupArray {
}
