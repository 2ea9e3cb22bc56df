package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: the tracks chosen to play.
 */
public class TrackSelectionArray {
}
