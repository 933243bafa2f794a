// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): the caching data source. It
// keeps the URI of the data it last opened (the field the player reads by reflection: uri).
package com.google.android.exoplayer.upstream.cache;

import android.net.Uri;

public class CacheDataSource {

    private Uri uri;

    public void open(Uri uri) {
        this.uri = uri;
    }
}
