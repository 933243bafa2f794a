// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): the DASH chunk source. Only
// the field that the player reads by reflection (dataSource) is kept.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.upstream.cache.CacheDataSource;

public class DashChunkSource {

    private final CacheDataSource dataSource;

    public DashChunkSource(CacheDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
