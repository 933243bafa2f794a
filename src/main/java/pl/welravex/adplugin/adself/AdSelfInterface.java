/*
 * Single-method callback that starts AdSelf at a time offset given as text.
 */
package pl.welravex.adplugin.adself;

public interface AdSelfInterface {
    void startAdSelf(String timeOffset);
}
