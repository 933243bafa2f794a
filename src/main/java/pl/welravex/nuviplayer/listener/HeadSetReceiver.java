package pl.welravex.nuviplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports wired headset plugs and unplugs (ACTION_HEADSET_PLUG). The sticky broadcast delivered at
 * registration only tells the current state, so it is not reported.
 */
public class HeadSetReceiver extends BroadcastReceiver {

    public interface HeadSetCallback {
        void headsetPlugged();

        void headsetUnplugged();
    }

    private final HeadSetCallback callback;

    public HeadSetReceiver(HeadSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || isInitialStickyBroadcast()) {
            return;
        }
        int state = intent.getIntExtra("state", -1);
        if (state == 1) {
            callback.headsetPlugged();
        } else if (state == 0) {
            callback.headsetUnplugged();
        }
    }
}
