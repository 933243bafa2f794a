// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): a parsed DASH manifest; the
// attributes of its MPD element that the media player stand-in reads.
package com.google.android.exoplayer.dash.mpd;

public class MediaPresentationDescription {
    public final long availabilityStartTime;
    public final long duration;
    public final boolean dynamic;
    public final long timeShiftBufferDepth;

    public MediaPresentationDescription(long availabilityStartTime, long duration, boolean dynamic,
                                        long timeShiftBufferDepth) {
        this.availabilityStartTime = availabilityStartTime;
        this.duration = duration;
        this.dynamic = dynamic;
        this.timeShiftBufferDepth = timeShiftBufferDepth;
    }
}
