package pl.welravex.nuviplayer.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.video.NuviModel;

/**
 * Pauses playback when the phone starts ringing; other call states are ignored.
 */
public class NuviPhoneStateListener extends PhoneStateListener {

    private final NuviPlayer nuviPlayer;
    private final NuviModel nuviModel;
    private boolean isInCallingMode;

    public NuviPhoneStateListener(NuviPlayer nuviPlayer, NuviModel nuviModel) {
        this.nuviPlayer = nuviPlayer;
        this.nuviModel = nuviModel;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Player exceptions are printed and swallowed, so this telephony callback never
            // throws.
            try {
                pauseContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isInCallingMode() {
        return isInCallingMode;
    }

    private void pauseContent() {
        // Set before pausing and never cleared in this class.
        isInCallingMode = true;
        if (nuviPlayer != null) {
            // Ads and live content pause via onPause; only on-demand video uses pauseVideo.
            if (nuviPlayer.isAdsActive()) {
                nuviPlayer.onPause();
            } else {
                if (nuviModel.isLiveContent()) {
                    nuviPlayer.onPause();
                } else {
                    nuviPlayer.pauseVideo();
                }
            }
        }
    }
}
