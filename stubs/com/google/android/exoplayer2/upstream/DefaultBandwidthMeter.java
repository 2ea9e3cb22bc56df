package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: a bandwidth estimate.
 */
public class DefaultBandwidthMeter {
}
