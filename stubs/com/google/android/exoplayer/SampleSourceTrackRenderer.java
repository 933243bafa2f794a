// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): a renderer fed by a
// sample source. Only the field that the player reads by reflection (enabledSource) is kept.
package com.google.android.exoplayer;

import com.google.android.exoplayer.chunk.ChunkSampleSource;

public class SampleSourceTrackRenderer {

    private ChunkSampleSource enabledSource;

    public SampleSourceTrackRenderer(ChunkSampleSource source) {
        this.enabledSource = source;
    }
}
