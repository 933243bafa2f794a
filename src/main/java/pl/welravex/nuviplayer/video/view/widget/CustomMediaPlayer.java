/*
 * A MediaPlayer subclass that registers itself as its own buffering, completion, prepared, error
 * and seek listener. It forwards each of these events, except buffering, to an optional
 * MediaPlayerListener. Callers construct it, optionally call setGlSurface, then call
 * prepareMediaPlayer. That call sets the source, picks the output surface and starts asynchronous
 * preparation, which ends in onPrepared. pause, start and stop are overridden to keep a paused
 * flag that callers can query.
 */
package pl.welravex.nuviplayer.video.view.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

import pl.welravex.nuviplayer.video.view.VideoViewComponents;

import timber.log.Timber;

public class CustomMediaPlayer extends MediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnSeekCompleteListener {

  private final VideoViewComponents videoComponents;

  private final String videoUrl;

  private final boolean autoPlay;

  private final MediaPlayerListener listener;

  /**
   * True after pause or stop and false after start. It is false before any of these is called.
   */
  private boolean paused;

  /**
   * When this is set before prepareMediaPlayer, video is sent to this Surface instead of the
   * components' SurfaceHolder.
   */
  private Surface glSurface;

  public CustomMediaPlayer(VideoViewComponents videoComponents, String videoUrl,
      boolean autoPlay, MediaPlayerListener listener) {
    this.videoComponents = videoComponents;
    this.videoUrl = videoUrl;
    this.autoPlay = autoPlay;
    this.listener = listener;
  }

  /**
   * setDataSource may throw IOException before preparation starts. prepareAsync returns at once,
   * and readiness is reported later through onPrepared.
   */
  public void prepareMediaPlayer() throws IOException {
    setOnBufferingUpdateListener(this);
    setOnCompletionListener(this);
    setOnPreparedListener(this);
    setOnBufferingUpdateListener(this);
    setOnErrorListener(this);
    setOnSeekCompleteListener(this);

    setAudioStreamType(AudioManager.STREAM_MUSIC);
    setDataSource(videoUrl);
    if(glSurface != null) {
      setSurface(glSurface);
    } else {
      setDisplay(videoComponents.getSurfaceHolder());
    }

    prepareAsync();
  }

  public void setGlSurface(Surface glSurface) {
    this.glSurface = glSurface;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    Timber.d("Buffering : " + percent + "%");
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    Timber.d("MediaPlayer onCompletion");
    if (listener != null) {
      listener.onCompletion();
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
    // afterwards.
    Timber.e("CustomMediaPlayer MediaPlayer error");
    if (listener != null) {
      // Wraps the two codes, for example what 1 and extra -1004, into the message "MediaPlayer
      // error = (1, -1004)" and also keeps them as fields.
      listener.onError(
          new CustomMediaPlayerException("MediaPlayer error = (" + what + ", " + extra + ")", what,
              extra));
    }

    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    Timber.d("MediaPlayer prepared");
    if (listener != null) {
      listener.onPrepared();
    }
  }

  @Override
  public void pause() throws IllegalStateException {
    // The flag is updated only after super returns, so if the player is in a wrong state and
    // throws IllegalStateException, paused keeps its old value.
    super.pause();
    paused = true;
  }

  @Override
  public void start() throws IllegalStateException {
    super.start();
    paused = false;
  }

  @Override
  public void stop() throws IllegalStateException {
    super.stop();
    paused = true;
  }

  public boolean isPaused() {
    return paused;
  }


  @Override
  public void onSeekComplete(MediaPlayer mp) {
    Timber.d("Seek completed");
    if (listener != null) {
      listener.onSeekCompleted();
    }
  }

  public interface MediaPlayerListener {

    void onCompletion();

    void onError(Exception e);

    void onPrepared();

    void onSeekCompleted();
  }

  /**
   * An inner, non-static class, so each instance is tied to its player. It exposes the raw what
   * and extra codes as public final fields.
   */
  public class CustomMediaPlayerException extends Exception {

    public final int what;

    public final int extra;

    CustomMediaPlayerException(String message, int what, int extra) {
      super(message);
      this.what = what;
      this.extra = extra;
    }

    @Override
    public void printStackTrace() {
      super.printStackTrace();
    }
  }
}
