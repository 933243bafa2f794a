/*
 * Collects cast playback settings through a chained Builder and turns them into a CastModel
 * holding the stream URL, ids, thumbnail, MIME type and a MediaInfoCustom payload. build() passes
 * the plain fields straight to the private constructor and calls createMediaInfoCustom, which
 * copies the stored settings into a new DataAttributes and MediaInfoCustom. The MIME type decides
 * which stream description goes into DataAttributes: a DASH source, an MP4 quality map or an MP4
 * audio track list. Setters may be called in any order, since nothing is read until build().
 */
package pl.welravex.chromecast.model

/**
 * Only Builder.build() can call this private constructor, so every instance gets a MediaInfoCustom
 * made by createMediaInfoCustom. The four nullable values are assigned in the init block at the
 * end of the class.
 */
class CastModel private constructor(url: String?, videoMaterialId: String?, assetId: String?, thumbnailUrl: String?, @param:MimeTypeCast @field:MimeTypeCast val videoType: String,
                                    internal val mediaInfoCustom: MediaInfoCustom) {
    val url: String?

    val videoMaterialId: String?

    val assetId: String?

    val thumbnailUrl: String?

    @Retention(AnnotationRetention.RUNTIME)
    annotation class MimeTypeCast {
        // These are the three MIME strings that MimeTypeCast-annotated values are meant to hold.
        // Nothing in this code rejects other strings, and createMediaInfoCustom branches only on
        // DASH and MP4.
        companion object {
            const val MIME_TYPE_HLS = "application/x-mpegURL"
            const val MIME_TYPE_DASH = "application/dash+xml"
            const val MIME_TYPE_MP4 = "video/mp4"
        }
    }

    /**
     * Reads through to mediaInfoCustom on each access, so it reflects later changes to that
     * object's dataAttributes. A model from build() starts with a non-null value.
     */
    val dataAttributes: DataAttributes?
        get() = mediaInfoCustom.dataAttributes

    /**
     * Gives callers outside the module the same MediaInfoCustom that the internal property holds.
     * It is non-null for any model built by Builder.
     */
    fun getMediaInfoCustom(): MediaInfoCustom? {
        return mediaInfoCustom
    }

    /**
     * Every setter stores its argument as-is, null included, and returns this for chaining. A
     * later call for the same field overwrites the earlier value.
     */
    class Builder {
        private var url: String? = null
        private var modelName: String? = null
        private var authHeaders: Map<String, String>? = null
        private var settingsCastInfo: SettingsCastInfo? = null
        private var quality: Map<String, String>? = null
        private var multiAudio: List<MediaInfoMultiaudio>? = null
        private var videoPlaylist: String? = null
        private var licenseWv: String? = null
        private var gemiusStreamParams: Map<String, String>? = null
        private var gemiusAudienceParams: Map<String, String>? = null
        private var vastModel: VastModel? = null
        private var multiAudioDefault: String? = null
        private var licenseRenewUrl: String? = null
        private var licenseRenewInterval: Int? = null
        private var subtitles: List<SubtitleModel>? = null
        private var videoMaterialId: String? = null
        private var assetId: String? = null
        private var userHash: String? = null
        private var additionalStatsParams: Map<String, String>? = null
        private var lastPlayedBlockTime: Int? = null
        private var thumbnailUrl: String? = null

        /**
         * Defaults to MP4, so a builder that never calls setVideoType takes the MP4 branch and may
         * use quality or multiAudio.
         */
        @MimeTypeCast
        private var videoType = MimeTypeCast.MIME_TYPE_MP4

        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun setThumbnailUrl(thumbnailUrl: String?): Builder {
            this.thumbnailUrl = thumbnailUrl
            return this
        }

        fun setModelName(modelName: String?): Builder {
            this.modelName = modelName
            return this
        }

        /**
         * Accepts any string. HLS, or any value other than DASH and MP4, skips both stream
         * branches, leaving movieParams, quality and multiaudio unset.
         */
        fun setVideoType(@MimeTypeCast videoType: String): Builder {
            this.videoType = videoType
            return this
        }

        fun setQuality(quality: Map<String, String>?): Builder {
            this.quality = quality
            return this
        }

        fun setMultiAudio(multiAudio: List<MediaInfoMultiaudio>?): Builder {
            this.multiAudio = multiAudio
            return this
        }

        fun setVideoPlaylist(videoPlaylist: String?): Builder {
            this.videoPlaylist = videoPlaylist
            return this
        }

        fun setLicenseWv(licenseWv: String?): Builder {
            this.licenseWv = licenseWv
            return this
        }

        fun setGemiusStreamParams(gemiusParams: Map<String, String>?): Builder {
            gemiusStreamParams = gemiusParams
            return this
        }

        fun setGemiusAudienceParams(gemiusAudienceParams: Map<String, String>?): Builder {
            this.gemiusAudienceParams = gemiusAudienceParams
            return this
        }

        fun setVastModel(vastModel: VastModel?): Builder {
            this.vastModel = vastModel
            return this
        }

        fun setMultiAudioDefault(multiAudioDefault: String?): Builder {
            this.multiAudioDefault = multiAudioDefault
            return this
        }

        fun setLicenseRenewUrl(licenseRenewUrl: String?): Builder {
            this.licenseRenewUrl = licenseRenewUrl
            return this
        }

        fun setLicenseRenewInterval(licenseRenewInterval: Int?): Builder {
            this.licenseRenewInterval = licenseRenewInterval
            return this
        }

        fun setSubtitles(subtitles: List<SubtitleModel>?): Builder {
            this.subtitles = subtitles
            return this
        }

        fun setVideoMaterialId(videoMaterialId: String?): Builder {
            this.videoMaterialId = videoMaterialId
            return this
        }

        fun setAssetId(assetId: String?): Builder {
            this.assetId = assetId
            return this
        }

        fun setAdditionalStatsParams(additionalStatsParams: Map<String, String>?): Builder {
            this.additionalStatsParams = additionalStatsParams
            return this
        }

        fun setAuthHeaders(authHeaders: Map<String, String>?): Builder {
            this.authHeaders = authHeaders
            return this
        }

        fun setSettingsCastInfo(settingsCastInfo: SettingsCastInfo?): Builder {
            this.settingsCastInfo = settingsCastInfo
            return this
        }

        fun setLastPlayedBlockTime(lastPlayedBlockTime: Int?): Builder {
            this.lastPlayedBlockTime = lastPlayedBlockTime
            return this
        }

        fun setUserHash(userHash: String?): Builder {
            this.userHash = userHash
            return this
        }

        /**
         * Each call makes a fresh MediaInfoCustom and DataAttributes. Maps and lists passed to
         * setters are handed over by reference, so several models built from one builder share
         * them.
         */
        fun build(): CastModel {
            return CastModel(url, videoMaterialId, assetId, thumbnailUrl, videoType, createMediaInfoCustom())
        }

        private fun createMediaInfoCustom(): MediaInfoCustom {
            val mediaInfoCustom = MediaInfoCustom()
            val dataAttributes = DataAttributes()
            // Example: videoType DASH with url "u" yields movieParams {"dash":{"src":"u"}} and
            // ignores quality and multiAudio, even if they were set.
            if (MimeTypeCast.MIME_TYPE_DASH == videoType) {
                dataAttributes.setDashUrl(url)
            } else if (MimeTypeCast.MIME_TYPE_MP4 == videoType) {
                // For MP4, a non-null quality map wins: multiAudio is used only when quality is
                // null, so setting both keeps just quality.
                if (quality != null) {
                    dataAttributes.setQuality(quality)
                } else if (multiAudio != null) {
                    dataAttributes.setMultiaudio(multiAudio)
                }
            }
            dataAttributes.setLicenseWv(licenseWv)
            dataAttributes.setVideoPlaylist(videoPlaylist)
            dataAttributes.setGemiusStreamParams(parseGemiusParams(gemiusStreamParams))
            dataAttributes.setGemiusAudienceParams(gemiusAudienceParams)
            dataAttributes.setVast(vastModel)
            dataAttributes.setMultiaudioDefault(multiAudioDefault)
            dataAttributes.setLicenseRenewUrl(licenseRenewUrl)
            dataAttributes.setLicenseRenewInterval(licenseRenewInterval)
            dataAttributes.setSubtitles(subtitles)
            dataAttributes.setVideoMaterialId(videoMaterialId)
            dataAttributes.setAdditionalStatsParams(additionalStatsParams)
            // tvnLicense is 0 when no playlist was set and null otherwise. For example,
            // videoPlaylist "p" gives null, which Gson leaves out of the JSON by default.
            dataAttributes.setTvnLicense(if (videoPlaylist == null) 0 else null)
            dataAttributes.setUserHash(userHash)
            mediaInfoCustom.dataAttributes = dataAttributes
            mediaInfoCustom.setModelName(modelName)
            mediaInfoCustom.setAuthHeaders(authHeaders)
            mediaInfoCustom.settingsCastInfo = settingsCastInfo
            mediaInfoCustom.setLastPlayedBlockTime(lastPlayedBlockTime)
            return mediaInfoCustom
        }

        /**
         * Null or empty maps give null, so the field stays unset. Otherwise each entry becomes one
         * GemiusParam in the map's iteration order; e.g. {"a":"1"} gives [GemiusParam("a","1")].
         */
        private fun parseGemiusParams(gemiusParams: Map<String, String>?): List<GemiusParam>? {
            if (gemiusParams == null || gemiusParams.isEmpty()) {
                return null
            }
            val gemiusParamList: MutableList<GemiusParam> = ArrayList()
            for ((key, value) in gemiusParams) {
                gemiusParamList.add(GemiusParam(key, value))
            }
            return gemiusParamList
        }
    }

    /**
     * Fills the four vals declared above from the constructor arguments.
     */
    init {
        this.url = url
        this.videoMaterialId = videoMaterialId
        this.assetId = assetId
        this.thumbnailUrl = thumbnailUrl
    }
}
