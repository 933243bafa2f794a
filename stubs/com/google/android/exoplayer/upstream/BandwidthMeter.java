// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): the bandwidth
// meter; only the listener of its samples, which a peer of the project implements.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
