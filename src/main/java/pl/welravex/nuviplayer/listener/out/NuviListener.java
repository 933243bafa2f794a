package pl.welravex.nuviplayer.listener.out;

import pl.welravex.nuviplayer.types.NotSupportedType;
import pl.welravex.requestlib.type.InternetSpeed;

/**
 * Playback, error and network events reported to the host. onDrmError passes an int code, and a
 * continue-watching click also passes the start position.
 */
public interface NuviListener {

    void onRootCheckError();

    void onDrmError(int errorMessage);

    void onLicenseVerificationFailed();

    void onVideoStarted();

    void onVideoResumed();

    void onVideoPaused();

    void onVideoPrepared();

    void onVideoEnded();

    void onPlayerSeek(long position, int seekType);

    void onSeekingStarted(long position);

    void onSeekingCompleted(long position);

    void onBuffering();

    void onBufferingEnded();

    void onContinueWatchingDialogClick(boolean yesPressed, long startPosition);

    void onNotSupportedInfo(NotSupportedType type);

    void onVideoError(Exception videoError);

    void onFpsMeterCount(float fps);

    void onRenewalUrlAccessTokenExpired();

    void onPlaylistEnded();

    void onInternetConnectionError();

    void onInternetConnectionSpeedChanged(InternetSpeed internetSpeed);

    void onInternetConnectionActive();

    void onSignalEmitted();

    void onVideoCasted();
}
