/*
 * Implements CustomMediaController with methods that do nothing. Every query returns false or
 * null. A player can be handed this controller when no playback controls should appear. It then
 * shows no UI, ignores playback callbacks, and consumes no key, touch or trackball input.
 */
package pl.welravex.nuviplayer.video.view.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import pl.redcdn.player.RedCDNPlayer;
import pl.redcdn.player.widget.CustomMediaController;

public class EmptyMediaController implements CustomMediaController {

  @Override
  public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
  }

  @Override
  public void setMediaPlayer(RedCDNPlayer player) {
  }

  @Override
  public void setAnchorView(View view) {
  }

  @Override
  public void setEnabled(boolean enabled) {
  }

  @Override
  public void onPlaybackStarted() {
  }

  @Override
  public void onPlaybackEnd() {
  }

  @Override
  public void onStateChanged(boolean playWhenReady, int playbackState) {
  }

  @Override
  public void show(int timeout) {
  }

  @Override
  public void show() {
  }

  @Override
  public boolean isShowing() {
    // Always false, so callers always treat the controller as hidden.
    return false;
  }

  @Override
  public void pause() {
  }

  @Override
  public void hide() {
  }

  @Override
  public View getViewById(int id) {
    // Returns null for any id, so callers must cope with a missing view.
    return null;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Returning false leaves the event unconsumed, so it goes on to other handlers. The touch and
    // trackball methods below behave the same way.
    return false;
  }

  @Override
  public void onFinishInflate() {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    return false;
  }
}
