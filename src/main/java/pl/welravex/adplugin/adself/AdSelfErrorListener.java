/*
 * Callback that receives an exception raised while running AdSelf.
 */
package pl.welravex.adplugin.adself;

public interface AdSelfErrorListener {
    void onAdselfError(Exception e);
}
