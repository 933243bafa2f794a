package pl.welravex.adplugin.adself.camera.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * Decodes the video track of an MP4 file onto a Surface, once or in a loop, with a FrameCallback
 * that paces the frames. The Surface is released when playing ends.
 */
public class MoviePlayer {
    private static final long TIMEOUT_USEC = 10000;

    private final File sourceFile;
    private final Surface outputSurface;
    private final FrameCallback frameCallback;
    private boolean loop;
    private volatile boolean stopRequested;

    /**
     * Looks for the file's video track at once, so a missing or unplayable file fails here.
     */
    public MoviePlayer(File sourceFile, Surface outputSurface, FrameCallback frameCallback) throws IOException {
        this.sourceFile = sourceFile;
        this.outputSurface = outputSurface;
        this.frameCallback = frameCallback;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourceFile.toString());
            selectVideoTrack(extractor);
        } finally {
            extractor.release();
        }
    }

    void setLoopMode(boolean loop) {
        this.loop = loop;
    }

    void requestStop() {
        stopRequested = true;
    }

    /**
     * Plays on the calling thread until the end of the file (not looping) or a stop request.
     */
    void play() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        boolean started = false;
        try {
            extractor.setDataSource(sourceFile.toString());
            int track = selectVideoTrack(extractor);
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, outputSurface, null, 0);
            decoder.start();
            started = true;
            decode(extractor, decoder);
        } finally {
            if (decoder != null) {
                if (started) {
                    decoder.stop();
                }
                decoder.release();
            }
            extractor.release();
            outputSurface.release();
        }
    }

    private void decode(MediaExtractor extractor, MediaCodec decoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !stopRequested) {
            if (!inputDone) {
                int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                    int size = inputBuffer == null ? -1 : extractor.readSampleData(inputBuffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (outputIndex >= 0) {
                boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                boolean render = info.size != 0;
                if (render && frameCallback != null) {
                    frameCallback.preRender(info.presentationTimeUs);
                }
                decoder.releaseOutputBuffer(outputIndex, render);
                if (render && frameCallback != null) {
                    frameCallback.postRender();
                }
                if (endOfStream) {
                    if (loop) {
                        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        decoder.flush();
                        inputDone = false;
                        if (frameCallback != null) {
                            frameCallback.loopReset();
                        }
                    } else {
                        outputDone = true;
                    }
                }
            }
        }
    }

    private static int selectVideoTrack(MediaExtractor extractor) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                return i;
            }
        }
        throw new IOException("no video track in the file");
    }

    /**
     * Told about each frame around its release to the Surface, and when a loop starts over.
     */
    public interface FrameCallback {
        void preRender(long presentationTimeUsec);

        void postRender();

        void loopReset();
    }

    /**
     * Told on the main thread when playing has ended, by itself or on request.
     */
    public interface PlayerFeedback {
        void playbackStopped();
    }

    /**
     * Plays a MoviePlayer on its own thread.
     */
    public static class PlayTask implements Runnable {
        private final MoviePlayer player;
        private final PlayerFeedback feedback;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public PlayTask(MoviePlayer player, PlayerFeedback feedback) {
            this.player = player;
            this.feedback = feedback;
        }

        public void setLoopMode(boolean loopMode) {
            player.setLoopMode(loopMode);
        }

        public void execute() {
            new Thread(this, "MoviePlayer").start();
        }

        public void requestStop() {
            player.requestStop();
        }

        @Override
        public void run() {
            try {
                player.play();
            } catch (IOException | RuntimeException e) {
                Timber.e(e, "movie playing failed");
            } finally {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        feedback.playbackStopped();
                    }
                });
            }
        }
    }
}
