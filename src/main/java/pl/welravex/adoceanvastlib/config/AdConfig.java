/*
 * Holds the ad settings a caller assembles through the nested Builder: a web-view address, inline
 * VAST text or a VAST URL, ad break times and custom parameters. The Builder collects values
 * through chained setters, and build() copies them into final fields once. The lists are stored by
 * reference, so later changes to a list passed in show through the getters.
 */
package pl.welravex.adoceanvastlib.config;

import java.util.List;

public class AdConfig {

    private final String webViewAddress;
    private final String vast;
    private final String vastUrl;
    private final List<Long> adBreaks;
    private final List<String> customParams;

    private AdConfig(Builder builder) {
        webViewAddress = builder.webViewAddress;
        vast = builder.vast;
        vastUrl = builder.vastUrl;
        adBreaks = builder.adBreaks;
        customParams = builder.params;
    }

    public String getWebViewAddress() {
        return webViewAddress;
    }

    public String getVast() {
        return vast;
    }

    public String getVastUrl() {
        return vastUrl;
    }

    public List<Long> getAdBreaks() {
        return adBreaks;
    }

    public List<String> getCustomParams() {
        return customParams;
    }

    public static class Builder {

        private String webViewAddress;
        private String vast;
        private String vastUrl;
        private List<Long> adBreaks;
        private List<String> params;

        /**
         * Only this setter rejects null; build() does not check that it was ever called, so an
         * unset address stays null.
         */
        public Builder setWebViewAddress(String webViewAddress) {
            if (webViewAddress == null) {
                throw new NullPointerException("webViewAddress == null");
            }
            this.webViewAddress = webViewAddress;
            return this;
        }

        public Builder setVast(String vast) {
            this.vast = vast;
            return this;
        }

        public Builder setVastUrl(String vastUrl) {
            this.vastUrl = vastUrl;
            return this;
        }

        public Builder setAdBreaks(List<Long> adBreaks) {
            this.adBreaks = adBreaks;
            return this;
        }

        public Builder setCustomParams(List<String> params) {
            this.params = params;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new config from the builder's current
         * values.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
