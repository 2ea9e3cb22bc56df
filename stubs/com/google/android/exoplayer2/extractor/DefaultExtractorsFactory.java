package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2, which the registry does not serve: the container formats a source reads.
 */
public class DefaultExtractorsFactory {
}
