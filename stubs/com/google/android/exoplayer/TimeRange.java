// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): the time range
// of media that a source can play, in the form the media player stand-in reports it.
package com.google.android.exoplayer;

public interface TimeRange {

    boolean isStatic();

    /** Writes the start and end of the range, in milliseconds, into out[0] and out[1]. */
    long[] getCurrentBoundsMs(long[] out);

    final class StaticTimeRange implements TimeRange {
        private final long startMs;
        private final long endMs;

        public StaticTimeRange(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
        }

        @Override
        public boolean isStatic() {
            return true;
        }

        @Override
        public long[] getCurrentBoundsMs(long[] out) {
            if (out == null || out.length < 2) {
                out = new long[2];
            }
            out[0] = startMs;
            out[1] = endMs;
            return out;
        }
    }
}
