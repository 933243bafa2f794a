// Stand-in for pl.redcdn.player.players.interfaces (the listeners of the media player library, a
// renderer that is not served); the methods are those the project's peers of it declare.
package pl.redcdn.player.players.interfaces;

import android.media.MediaCodec;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

import java.io.IOException;

public interface InternalErrorListener {

    void onAudioTrackInitializationError(AudioTrack.InitializationException e);

    void onAudioTrackWriteError(AudioTrack.WriteException e);

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

    void onDrmSessionManagerError(Exception e);

    void onLoadError(int sourceId, IOException e);

    void onRendererInitializationError(Exception e);
}
