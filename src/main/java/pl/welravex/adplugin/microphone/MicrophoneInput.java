/*
 * Measures microphone loudness on a background thread and hands it to callers as a 0–100 level.
 * start() launches run(), which records 20 ms PCM frames until stop() clears the running flag and
 * joins the thread. Each frame's RMS is turned into decibels and added to a running sum.
 * getAverageLevel() averages that sum, resets it and scales the result. The sum and count are
 * shared between the recording thread and the caller, so both methods that touch them are
 * synchronized.
 */
package pl.welravex.adplugin.microphone;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import timber.log.Timber;

/**
 * Reads data from the microphone in a separate thread and averages the measured level.
 */
public class MicrophoneInput implements Runnable {

    /**
     * Minimum scale value
     */
    private static final int MIN_VALUE = 0;

    /**
     * Maximum scale value
     */
    private static final int MAX_VALUE = 10;

    /**
     * Decibel offset added to each measured level
     */
    private static final double OFFSET_DB = -5;
    /**
     * Multiplier applied to the RMS before taking decibels; it works out to 2500 / 31622.78 ≈
     * 0.0791.
     */
    private static final double GAIN = 2500 / Math.pow(10, 90.0 / 20);
    /**
     * Divisor that maps a frame's decibel value onto the 0–1 range that calculateLevel multiplies
     * by 100.
     */
    private static final int SENSITIVE = 60;

    /**
     * The audio encoding format that is supported on all Android devices
     */
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Mono input channel configuration
     */
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    /**
     * Controls the thread execution state
     */
    private volatile boolean tRunning;

    /**
     * The sample rate for reading from the microphone
     */
    private int sampleRate = 8000;

    private int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    private Thread thread;

    private static final int FACTOR = MAX_VALUE - MIN_VALUE;

    /**
     * Sum of the scaled decibel values since the last read; it is reset by getAverageLevel.
     */
    private double averageLevel;
    private int measureCount;

    public MicrophoneInput() {
        averageLevel = 0;
        measureCount = 0;
    }

    public void setSampleRate(int sr) {
        sampleRate = sr;
    }

    public void setAudioSource(int as) {
        audioSource = as;
    }

    /**
     * Does nothing while a thread is already running, so repeated calls never start a second
     * recorder.
     */
    public void start() {
        if (!tRunning) {
            tRunning = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Joining blocks the caller until run() leaves its loop and releases the AudioRecord, so a new
     * start() after stop() cannot overlap an old recorder.
     */
    public void stop() {
        try {
            if (tRunning) {
                tRunning = false;
                thread.join();
            }
        } catch (InterruptedException ex) {
            Timber.e(ex, "InterruptedException.");
        }

    }

    @Override
    public void run() {
        // Read frames of 20 ms each
        int bufferSize = sampleRate / 50;
        short[] audioBuffer = new short[bufferSize];

        AudioRecord audioRecord = null;
        try {
            // The recorder's internal buffer is larger than the 20 ms frame read each time; at
            // 8000 Hz a frame is 160 samples.
            int minBufferSize = bufferSize(sampleRate, CHANNEL_CONFIG, AUDIO_FORMAT);
            audioRecord = new AudioRecord(audioSource, sampleRate, CHANNEL_CONFIG, AUDIO_FORMAT, minBufferSize);
            audioRecord.startRecording();
            while (tRunning) {
                // Blocks until a frame is delivered, so the loop is paced by the audio hardware;
                // the running flag is rechecked once per frame.
                audioRecord.read(audioBuffer, 0, bufferSize);
                processAudioFrame(audioBuffer);
            }
            audioRecord.stop();
        } catch (Throwable e) {
            Timber.e(e, "Error reading audio");
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }

    }

    /**
     * RMS example: a frame whose samples are all ±1000 gives rms 1000, then 20·log10(79.06) ≈
     * 37.96 dB, then 32.96 after the offset, and 0.549 is added to the sum.
     */
    private synchronized void processAudioFrame(short[] audioFrame) {
        // Values between 0-32767
        double rms = 0;
        for (short anAudioFrame : audioFrame) {
            // A product of two shorts is at most 32768², which still fits in an int before it is
            // added to the double sum.
            rms += anAudioFrame * anAudioFrame;
        }
        rms = Math.sqrt(rms / audioFrame.length);
        // A silent frame would give log10(0) = −∞, so it is skipped and not counted.
        if (rms == 0) {
            return;
        }

        double db = (20 * Math.log10(rms * GAIN));
        double rgDb = (db + OFFSET_DB);

        averageLevel += rgDb / SENSITIVE;
        measureCount++;
    }

    /**
     * Example: a single 0.549 sample averages to 0.549 and calculateLevel returns 54. If nothing
     * was measured, the result is 0. Negative averages are clamped to 0 in calculateLevel.
     */
    public synchronized double getAverageLevel() {
        double temp = 0;
        if (measureCount > 0) {
            temp = averageLevel / measureCount;
            if (temp < 0) {
                averageLevel = 0;
            }
        }
        averageLevel = 0;
        measureCount = 0;
        return calculateLevel(temp);
    }

    /**
     * getMinBufferSize returns a byte count and can return a negative error code. Either way, a
     * value below sampleRate is raised to sampleRate; at 8000 Hz that is 8000 bytes, or 0.5 s of
     * 16-bit mono audio.
     */
    private int bufferSize(int sampleRate, int channelConfig, int audioFormat) {
        // Use the minimum buffer size, but no less than sampleRate
        int size = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (size < sampleRate) {
            size = sampleRate;
        }
        return size;
    }

    /**
     * Truncates rather than rounds, so 54.9 becomes 54.
     */
    private int calculateLevel(double g) {
        // Scale to the 0-100 range
        g = g * 10 * 10;
        if (g <= 0) {
            g = 0;
        } else if (g >= 100) {
            g = 100;
        }
        return (int) g;
    }

}
