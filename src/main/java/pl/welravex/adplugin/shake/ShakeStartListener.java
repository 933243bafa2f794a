/*
 * Callbacks that start the shake sensor with a delay value and that stop it.
 */
package pl.welravex.adplugin.shake;

public interface ShakeStartListener {
    void startShakeSensor(int delay);

    void stopShakeSensor();
}
