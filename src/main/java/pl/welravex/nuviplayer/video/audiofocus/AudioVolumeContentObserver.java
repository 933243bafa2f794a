package pl.welravex.nuviplayer.video.audiofocus;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings and reports the stream's volume, in percent of its maximum, each
 * time it changes.
 */
public class AudioVolumeContentObserver extends ContentObserver {

    private final AudioManager audioManager;
    private final int streamType;
    private final AudioAdapterListener listener;
    private int lastVolume;

    public AudioVolumeContentObserver(Handler handler, AudioManager audioManager, int streamType,
                                      AudioAdapterListener listener) {
        super(handler);
        this.audioManager = audioManager;
        this.streamType = streamType;
        this.listener = listener;
        lastVolume = audioManager.getStreamVolume(streamType);
    }

    @Override
    public void onChange(boolean selfChange) {
        int volume = audioManager.getStreamVolume(streamType);
        if (volume != lastVolume) {
            lastVolume = volume;
            int max = audioManager.getStreamMaxVolume(streamType);
            listener.onAudioVolumeChanged(max > 0 ? volume * 100 / max : 0);
        }
    }
}
