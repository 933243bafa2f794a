// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): the format of one
// representation (a quality, an audio or a text track) of a stream.
package com.google.android.exoplayer.chunk;

public class Format {
    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int audioChannels;
    public final int audioSamplingRate;
    public final int bitrate;
    public final String language;
    public final String codecs;

    public Format(String id, String mimeType, int width, int height, float frameRate, int audioChannels,
                  int audioSamplingRate, int bitrate, String language, String codecs) {
        this.id = id;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.audioChannels = audioChannels;
        this.audioSamplingRate = audioSamplingRate;
        this.bitrate = bitrate;
        this.language = language;
        this.codecs = codecs;
    }
}
