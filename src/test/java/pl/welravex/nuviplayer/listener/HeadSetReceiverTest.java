package pl.welravex.nuviplayer.listener;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HeadSetReceiverTest {

    private final StringBuilder events = new StringBuilder();

    @Test
    public void reportsPlugsButNotTheStateGivenAtRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        app.registerReceiver(new HeadSetReceiver(new HeadSetReceiver.HeadSetCallback() {
            @Override
            public void headsetPlugged() {
                events.append("plugged ");
            }

            @Override
            public void headsetUnplugged() {
                events.append("unplugged ");
            }
        }), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        ShadowLooper.idleMainLooper();

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();

        assertEquals("plugged unplugged ", events.toString());
    }
}
