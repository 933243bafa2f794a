// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): the codec renderer; only its
// decoder initialisation error, which the media player's error listener names.
package com.google.android.exoplayer;

public class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
        public final String decoderName;

        public DecoderInitializationException(String message, String decoderName, Throwable cause) {
            super(message, cause);
            this.decoderName = decoderName;
        }
    }
}
