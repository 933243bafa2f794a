// Stand-in for pl.redcdn.player.utils.PlayOptions, the options of one playback of the media player
// library (a renderer, not served): the media, offline storage, timeshift window and decoding.
package pl.redcdn.player.utils;

import java.util.concurrent.TimeUnit;

import pl.redcdn.player.models.VideoFile;

public class PlayOptions {
    private static boolean hardwareDecoding = true;

    private final VideoFile videoFile;
    private final boolean timberLog;
    private final String localContentId;
    private final String[] localFileStorage;
    private final boolean hasTimeshift;
    private final long timeshiftStart;
    private final long timeshiftDurationMs;
    private final boolean startWindow;

    private PlayOptions(Builder builder) {
        this.videoFile = builder.videoFile;
        this.timberLog = builder.timberLog;
        this.localContentId = builder.localContentId;
        this.localFileStorage = builder.localFileStorage;
        this.hasTimeshift = builder.hasTimeshift;
        this.timeshiftStart = builder.timeshiftStart;
        this.timeshiftDurationMs = builder.timeshiftDurationMs;
        this.startWindow = builder.startWindow;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The decoding that the last built options asked for. */
    public static boolean isHardwareDecoding() {
        return hardwareDecoding;
    }

    public VideoFile getVideoFile() {
        return videoFile;
    }

    public boolean isTimberLog() {
        return timberLog;
    }

    public String getLocalContentId() {
        return localContentId;
    }

    public String[] getLocalFileStorage() {
        return localFileStorage;
    }

    public boolean hasTimeshift() {
        return hasTimeshift;
    }

    public long getTimeshiftStart() {
        return timeshiftStart;
    }

    public long getTimeshiftDurationMs() {
        return timeshiftDurationMs;
    }

    public boolean isStartWindow() {
        return startWindow;
    }

    public static class Builder {
        private VideoFile videoFile;
        private boolean timberLog;
        private boolean hardwareDecoding = true;
        private String localContentId;
        private String[] localFileStorage;
        private boolean hasTimeshift;
        private long timeshiftStart;
        private long timeshiftDurationMs;
        private boolean startWindow;

        public Builder withTimberLog(boolean timberLog) {
            this.timberLog = timberLog;
            return this;
        }

        public Builder withHardwareDecoding(boolean hardwareDecoding) {
            this.hardwareDecoding = hardwareDecoding;
            return this;
        }

        public Builder withVideoFile(VideoFile videoFile) {
            this.videoFile = videoFile;
            return this;
        }

        public Builder withLocalContentId(String localContentId) {
            this.localContentId = localContentId;
            return this;
        }

        public Builder withLocalFileStorage(String[] localFileStorage) {
            this.localFileStorage = localFileStorage;
            return this;
        }

        public Builder withHasTimeshift(boolean hasTimeshift) {
            this.hasTimeshift = hasTimeshift;
            return this;
        }

        public Builder withTimeshiftStart(long timeshiftStart) {
            this.timeshiftStart = timeshiftStart;
            return this;
        }

        public Builder withTimeshiftDuration(long duration, TimeUnit unit) {
            this.timeshiftDurationMs = unit.toMillis(duration);
            return this;
        }

        public Builder withStartWindow(boolean startWindow) {
            this.startWindow = startWindow;
            return this;
        }

        public PlayOptions build() {
            PlayOptions.hardwareDecoding = hardwareDecoding;
            return new PlayOptions(this);
        }
    }
}
