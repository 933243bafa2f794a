/*
 * Callback pair for a view being attached to and detached from its window.
 */
package pl.welravex.adplugin.adself;

public interface AdSelfLifeCycleListener {
    void onAttachedToWindow();
    void onDetachedFromWindow();
}
