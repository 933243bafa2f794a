package pl.welravex.nuviplayer.video.audiofocus;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioVolumeContentObserverTest {

    @Test
    public void reportsOnlyRealChangesInPercent() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        final List<Integer> reported = new ArrayList<>();
        AudioVolumeContentObserver observer = new AudioVolumeContentObserver(new Handler(Looper.getMainLooper()),
                audioManager, AudioManager.STREAM_MUSIC, new AudioAdapterListener() {
            @Override
            public boolean isPlayingContent() {
                return true;
            }

            @Override
            public void onAudioVolumeChanged(int currentVolume) {
                reported.add(currentVolume);
            }

            @Override
            public void onPause() {
            }
        });
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        observer.onChange(false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        observer.onChange(false);
        observer.onChange(false);

        assertEquals("[100]", reported.toString());
    }
}
