// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): a sample source that loads
// media in chunks. Only the field that the player reads by reflection (chunkSource) is kept.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.dash.DashChunkSource;

public class ChunkSampleSource {

    private final DashChunkSource chunkSource;

    public ChunkSampleSource(DashChunkSource chunkSource) {
        this.chunkSource = chunkSource;
    }
}
