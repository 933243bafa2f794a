/*
 * Builds an AdConfig from VAST text, optional ad break times and a web view address through the
 * AdConfig builder.
 */
package pl.welravex.adplugin.api.wrapper;

import java.util.List;

import pl.welravex.adoceanvastlib.config.AdConfig;

class AdParser {

    /**
     * A null AdBreaks passes a null break list on to the builder.
     */
    public static AdConfig parseToAdModel(String adConfig, AdBreaks breaks, String webViewAddress) {
        List<Long> breaksList = null;
        if (breaks != null) {
            breaksList = breaks.getBreaks();
        }
        return parseToAdModel(adConfig, breaksList, webViewAddress);
    }

    private static AdConfig parseToAdModel(String adConfig, List<Long> adBreakTimes, String webViewAddress) {
        return new AdConfig.Builder()
                .setWebViewAddress(webViewAddress)
                .setVast(adConfig)
                .setAdBreaks(adBreakTimes)
                .build();
    }


}
