/*
 * Callbacks that start microphone measurement for a time given in milliseconds and that stop it.
 */
package pl.welravex.adplugin.microphone;

public interface MicrophoneStartListener {
    void startMicrophone(int timeInMillis);

    void stopMicrophone();
}
