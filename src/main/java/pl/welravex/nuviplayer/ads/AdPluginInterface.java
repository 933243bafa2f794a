/*
 * Contract for an ad plugin that receives the ad server URL, ad break positions and total time,
 * can be turned off, and is started by run.
 */
package pl.welravex.nuviplayer.ads;

import java.util.List;

import pl.welravex.nuviplayer.plugin.NuviPlugin;

/**
 * Interface for Ad plugin
 */

public interface AdPluginInterface extends NuviPlugin {
    void run();

    void setAdServerUrl(String adServerUrl);

    void setAdBreaks(List<Long> adBreaks);

    void setTotalTime(long totalTime);

    boolean isDisableAds();

    void setDisableAds(boolean disableAds);
}
