/*
 * Holds the license settings for protected playback: a license URL and license data, a renewal
 * URL, a license time and two renewal salts. Values are collected by the nested Builder, and build
 * passes the builder to the private constructor, which copies each field once. After that, only
 * the renewal URL can change, through setLicenseRenewalUrl.
 */
package pl.welravex.nuviplayer.config;

public class DrmConfig {

    private final String licenseUrl;
    private final String licenseData;
    /**
     * Not final, unlike the other fields, so setLicenseRenewalUrl can replace the value the
     * builder supplied after the config has been built.
     */
    private String licenseRenewalUrl;
    /**
     * Boxed, so it is null when the builder's setLicenseTime was never called; callers that unbox
     * it must check for null first.
     */
    private final Integer licenseTime;
    private final String licenseRenewSalt1;
    private final String licenseRenewSalt2;

    /**
     * Private, so instances come only from Builder.build; it copies each builder field once.
     */
    private DrmConfig(Builder builder) {
        this.licenseUrl = builder.licenseUrl;
        this.licenseData = builder.licenseData;
        this.licenseRenewalUrl = builder.licenseRenewalUrl;
        this.licenseTime = builder.licenseTime;
        this.licenseRenewSalt1 = builder.licenseRenewSalt1;
        this.licenseRenewSalt2 = builder.licenseRenewSalt2;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getLicenseData() {
        return licenseData;
    }

    public Integer getLicenseTime() {
        return licenseTime;
    }

    public String getLicenseRenewalUrl() {
        return licenseRenewalUrl;
    }

    public String getLicenseRenewSalt1() {
        return licenseRenewSalt1;
    }

    public String getLicenseRenewSalt2() {
        return licenseRenewSalt2;
    }

    public void setLicenseRenewalUrl(String renewalUrl) {
        this.licenseRenewalUrl = renewalUrl;
    }

    /**
     * Each setter stores its argument unchanged and returns this for chaining; fields never set
     * stay null in the built config.
     */
    public static class Builder {
        private String licenseUrl;
        private String licenseData;
        private String licenseRenewalUrl;
        private Integer licenseTime;
        private String licenseRenewSalt1;
        private String licenseRenewSalt2;

        public Builder setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        public Builder setLicenseData(String licenseData) {
            this.licenseData = licenseData;
            return this;
        }

        public Builder setLicenseRenewalUrl(String licenseRenewalUrl) {
            this.licenseRenewalUrl = licenseRenewalUrl;
            return this;
        }

        public Builder setLicenseTime(Integer licenseTime) {
            this.licenseTime = licenseTime;
            return this;
        }

        public Builder setLicenseRenewSalt1(String licenseRenewSalt1) {
            this.licenseRenewSalt1 = licenseRenewSalt1;
            return this;
        }

        public Builder setLicenseRenewSalt2(String licenseRenewSalt2) {
            this.licenseRenewSalt2 = licenseRenewSalt2;
            return this;
        }

        /**
         * Each call creates a new DrmConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public DrmConfig build() {
            return new DrmConfig(this);
        }
    }
}
