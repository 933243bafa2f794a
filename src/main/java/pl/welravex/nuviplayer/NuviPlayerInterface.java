/*
 * Contract for a player component. The hosting screen forwards its lifecycle callbacks, touch,
 * motion and key input and activity results to it, and queries or drives video playback and ad
 * playback through it.
 */
package pl.welravex.nuviplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Interface for NuviPlayer
 */

public interface NuviPlayerInterface {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onCreate(Bundle savedInstanceState);

    boolean onTouchEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    boolean handleKeyEvent(int keyCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void startVideo();

    void pauseVideo();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    boolean isAdsActive();

    void pauseAd();

    void continueAd();
}
