/*
 * Holds the stream and licensing attributes of a cast item and serializes them with Gson, where
 * each @SerializedName gives the JSON key. CastModel's builder fills it through the setters, which
 * replace a field. addQuality, addMultiAudio and setDashUrl instead create their collection on
 * first use and then add to it. toJson() serializes with the Gson instance shared in
 * MediaInfoCustom and wraps the result under a dataAttributes key.
 */
package pl.welravex.chromecast.model

import com.google.gson.annotations.SerializedName

class DataAttributes {


    @SerializedName("videoMaterialId")
    private var videoMaterialId: String? = null

    @SerializedName("additionalStatsParams")
    private var additionalStatsParams: Map<String, String>? = null

    /**
     * Keyed by stream format; setDashUrl only ever writes the "dash" entry.
     */
    @SerializedName("movieParams")
    private var movieParams: MutableMap<String, Map<String, String?>?>? = null

    /**
     * The JSON key differs from the property name: gemiusStreamParams is written as
     * videoCustomPackage, and gemiusAudienceParams below is written as videoGaudiencePackage.
     */
    @SerializedName("videoCustomPackage")
    private var gemiusStreamParams: List<GemiusParam>? = null

    @SerializedName("videoGaudiencePackage")
    private var gemiusAudienceParams: Map<String, String>? = null

    @SerializedName("vast")
    private var vast: VastModel? = null

    @SerializedName("subtitles")
    private var subtitles: List<SubtitleModel>? = null

    @SerializedName("videoPlaylist")
    private var videoPlaylist: String? = null

    @SerializedName("licenseWv")
    private var licenseWv: String? = null

    @SerializedName("licenseRenewUrl")
    private var licenseRenewUrl: String? = null

    @SerializedName("licenseRenewInterval")
    private var licenseRenewInterval: Int? = null

    @SerializedName("quality")
    private var quality: Map<String, String>? = null

    @SerializedName("multiaudio")
    private var multiaudio: List<MediaInfoMultiaudio>? = null

    @SerializedName("multiaudioDefault")
    private var multiaudioDefault: String? = null

    @SerializedName("tvnLicense")
    private var tvnLicense: Int? = null

    @SerializedName("userHash")
    private var userHash: String? = null

    fun setLicenseWv(licenseWv: String?) {
        this.licenseWv = licenseWv
    }

    fun setVideoMaterialId(videoMaterialId: String?) {
        this.videoMaterialId = videoMaterialId
    }

    fun setAdditionalStatsParams(additionalStatsParams: Map<String, String>?) {
        this.additionalStatsParams = additionalStatsParams
    }

    /**
     * Creates a HashMap on first use, then puts src under key. A repeated key replaces the earlier
     * source.
     */
    fun addQuality(key: String, src: String) {
        if (quality == null) {
            quality = HashMap()
        }
        (quality as MutableMap<String, String>)[key] = src
    }

    /**
     * Creates an ArrayList on first use and appends to it. Duplicates are kept, in call order.
     */
    fun addMultiAudio(mAudio: MediaInfoMultiaudio) {
        if (multiaudio == null) {
            multiaudio = ArrayList()
        }
        (multiaudio as MutableList<MediaInfoMultiaudio>).add(mAudio)
    }

    fun setQuality(quality: Map<String, String>?) {
        this.quality = quality
    }

    fun setMultiaudio(multiaudio: List<MediaInfoMultiaudio>?) {
        this.multiaudio = multiaudio
    }

    fun setVideoPlaylist(videoPlaylist: String?) {
        this.videoPlaylist = videoPlaylist
    }

    /**
     * Replaces only the "dash" entry with a new {"src": url} map and keeps other movieParams
     * entries; e.g. url "u" gives "movieParams":{"dash":{"src":"u"}}. A null url still creates the
     * dash entry.
     */
    fun setDashUrl(url: String?) {
        if (movieParams == null) {
            movieParams = HashMap()
        }
        val map: MutableMap<String, String?> = HashMap()
        map[SRC] = url
        movieParams!![DASH] = map
    }

    fun setVast(vast: VastModel?) {
        this.vast = vast
    }

    fun setMultiaudioDefault(multiaudioDefault: String?) {
        this.multiaudioDefault = multiaudioDefault
    }

    fun setLicenseRenewUrl(licenseRenewUrl: String?) {
        this.licenseRenewUrl = licenseRenewUrl
    }

    fun setLicenseRenewInterval(licenseRenewInterval: Int?) {
        this.licenseRenewInterval = licenseRenewInterval
    }

    fun setSubtitles(subtitles: List<SubtitleModel>?) {
        this.subtitles = subtitles
    }

    fun getGemiusStreamParams(): List<GemiusParam>? {
        return gemiusStreamParams
    }

    fun setGemiusStreamParams(gemiusParams: List<GemiusParam>?) {
        gemiusStreamParams = gemiusParams
    }

    fun setGemiusAudienceParams(gemiusAudienceParams: Map<String, String>?) {
        this.gemiusAudienceParams = gemiusAudienceParams
    }

    fun setTvnLicense(tvnLicense: Int?) {
        this.tvnLicense = tvnLicense
    }

    fun setUserHash(userHash: String?) {
        this.userHash = userHash
    }

    /**
     * Fills the %s of DATA_ATTRIBUTES_VALUE_JSON, so with only userHash "h" set the result is
     * {"dataAttributes":{"userHash":"h"}}. Null fields are left out, because Gson skips nulls by
     * default.
     */
    fun toJson(): String {
        return String.format(DATA_ATTRIBUTES_VALUE_JSON, MediaInfoCustom.gson.toJson(this))
    }

    companion object {
        private const val DASH = "dash"
        const val SRC = "src"

        const val DATA_ATTRIBUTES_VALUE_JSON = "{\"dataAttributes\":%s}"
    }
}
