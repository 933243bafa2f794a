// Stand-in for pl.redcdn.player.widget.CustomMediaController, the media controls that the media
// player library (a renderer, not served) drives: it hands them the player and tells them its states.
package pl.redcdn.player.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import pl.redcdn.player.RedCDNPlayer;

public interface CustomMediaController {

    void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev);

    void setMediaPlayer(RedCDNPlayer player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void onPlaybackStarted();

    void onPlaybackEnd();

    void onStateChanged(boolean playWhenReady, int playbackState);

    void show(int timeout);

    void show();

    boolean isShowing();

    void pause();

    void hide();

    View getViewById(int id);

    boolean dispatchKeyEvent(KeyEvent event);

    void onFinishInflate();

    boolean onTouchEvent(MotionEvent event);

    boolean onTrackballEvent(MotionEvent ev);
}
