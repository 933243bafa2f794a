package pl.welravex.nuviplayer.ui.playback;

import android.view.KeyEvent;

import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.listener.out.ui.video.MediaControllerOutListener;
import pl.welravex.nuviplayer.video.controller.Controller;

/**
 * Carries out the media keys on the player's controller and tells the media controller UI which
 * key was pressed. Returns true for a key it consumed; navigation keys are left to the UI.
 */
public class PlaybackKeyInterceptor {

    private final NuviPlayer nuviPlayer;

    public PlaybackKeyInterceptor(NuviPlayer nuviPlayer) {
        this.nuviPlayer = nuviPlayer;
    }

    public boolean handleKeyEvent(int keyCode) {
        Controller controller = nuviPlayer.getVideoController();
        // During an ad the keys are not taken, so that content does not start beneath it.
        if (controller == null || nuviPlayer.isAdsActive()) {
            return false;
        }
        MediaControllerOutListener ui = getMediaControllerListener();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                controller.start();
                if (ui != null) ui.onPlayKeyClicked();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                controller.pause();
                if (ui != null) ui.onPauseKeyClicked();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    controller.start();
                }
                if (ui != null) ui.onPlayPauseKeyClicked();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                controller.pause();
                if (ui != null) ui.onStopKeyClicked();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                controller.increasePlaybackSpeed();
                if (ui != null) ui.onFastForwardKeyClicked();
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                controller.decreasePlaybackSpeed();
                if (ui != null) ui.onRewindKeyClicked();
                return true;
            default:
                return false;
        }
    }

    private MediaControllerOutListener getMediaControllerListener() {
        if (nuviPlayer.getUiListener() != null && nuviPlayer.getUiListener().getVideoListener() != null) {
            return nuviPlayer.getUiListener().getVideoListener().getMediaControllerListener();
        }
        return null;
    }
}
