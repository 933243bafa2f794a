/*
 * Builds a CastModel that describes the player's current material, and a Cast MediaMetadata, for
 * handing to a cast receiver. The setters only store values; getCastingModel reads them, together
 * with the wrapped nuviModel and global NuviConfig values, at the moment it is called, so setters
 * must run before it for their values to be included. Material comes from one of two paths: a
 * playlist movie, or a plain source that redCDN data can override. Auth headers go into NuviConfig
 * rather than this instance, so any other NuviConfig user sees the same headers.
 */
package pl.welravex.chromecast.model

import com.google.android.gms.cast.MediaMetadata
import pl.welravex.nuviplayer.ads.model.AdModel
import pl.welravex.nuviplayer.config.NuviConfig
import pl.welravex.nuviplayer.types.SettingsObject
import pl.welravex.nuviplayer.types.Types
import pl.welravex.nuviplayer.utils.NuviUtils
import pl.welravex.nuviplayer.video.NuviModel
import pl.welravex.nuviplayer.video.PlaylistModel
import pl.welravex.nuviplayer.video.playlist.movie.Movie
import pl.welravex.requestlib.utils.TextUtils

class CastingMaterialProvider(var nuviModel: NuviModel?) {

    private var metaData: CastingMetaData? = null
    /**
     * Starts true, so a VAST model is produced unless setAdsEnabled(false) is called first.
     */
    private var adsEnabled = true
    /**
     * Read only to supply the display time of the last ad block shown.
     */
    var adModel: AdModel? = null
    private var subtitles: List<SubtitleModel>? = null
    private var userHash: String? = null
    /**
     * Null until its setter runs; after that it is always a map with no empty values, possibly an
     * empty map.
     */
    private var gemiusStreamCustomParams: Map<String, String>? = null
    private var gemiusAudienceCustomParams: Map<String, String>? = null

    fun setGemiusStreamCustomParams(gemiusStreamCustomParams: Map<String, String>?) {
        //filter map, remove empty params
        this.gemiusStreamCustomParams = removeEmptyParams(gemiusStreamCustomParams)
    }

    fun setGemiusAudienceCustomParams(gemiusAudienceCustomParams: Map<String, String>?) {
        //filter map, remove empty params
        this.gemiusAudienceCustomParams = removeEmptyParams(gemiusAudienceCustomParams)
    }

    fun setSubtitles(subtitles: List<SubtitleModel>?) {
        this.subtitles = subtitles
    }

    fun setMetaData(metaData: CastingMetaData?) {
        this.metaData = metaData
    }

    fun setAdsEnabled(adsEnabled: Boolean) {
        this.adsEnabled = adsEnabled
    }

    /**
     * Headers are written to global config, and getCastingModel reads them back from there rather
     * than from this instance.
     */
    fun setAuthHeaders(headers: Map<String, String>?) {
        NuviConfig.setAuthHeaders(headers)
    }

    /**
     * Returns false when there is no model instead of failing.
     */
    fun isLiveContent(): Boolean {
         return (nuviModel != null && nuviModel!!.isLiveContent)
    }

    fun setUserHash(userHash: String?) {
        this.userHash = userHash
    }

    /**
     * Returns null when no nuviModel is set, so callers must handle a missing model; modelName is
     * passed through unchanged.
     */
    fun getCastingModel(modelName: String?): CastModel? {

        if (nuviModel != null) {
            val builder: CastModel.Builder

            // The playlist path sets the movie id as both material id and asset id and takes the
            // license from the playlist model; it sets no quality map or video type.
            if (nuviModel!!.playlistModel != null && nuviModel!!.playlistModel!!.playlist != null) {
                val movie: Movie = nuviModel!!.playlistModel!!.playlist.movie
                builder = CastModel.Builder()
                    .setUrl(nuviModel!!.qualityPaths.currentLicensedVideoPath)
                    .setThumbnailUrl(if (movie.info != null && movie.info.media != null) movie.info.media.thumbnailBig else null)
                    .setLicenseWv(nuviModel!!.playlistModel!!.chromcastLicense)
                    .setVideoMaterialId(movie.id)
                    .setAssetId(movie.id)
                    .setVideoPlaylist(getVideoPlaylist(nuviModel))
            } else {
                var videoUrl = nuviModel!!.qualityPaths.currentLicensedVideoPath
                var chromecastLicense: String? = null
                // redCDN values override one by one: with srcUrl set and licenseUrl null, the URL
                // comes from redCDN and the license stays null.
                if (nuviModel!!.redCDNPlayerModel != null) {
                    if (nuviModel!!.redCDNPlayerModel.srcUrl != null) {
                        videoUrl = nuviModel!!.redCDNPlayerModel.srcUrl
                    }
                    if (nuviModel!!.redCDNPlayerModel.licenseUrl != null) {
                        chromecastLicense = nuviModel!!.redCDNPlayerModel.licenseUrl
                    }
                }
                builder = CastModel.Builder()
                    .setUrl(videoUrl)
                    .setQuality(resolveQuality())
                    .setVideoType(resolveContentType(nuviModel!!))
                    .setThumbnailUrl(nuviModel!!.thumbnailUrl)
                    .setLicenseWv(chromecastLicense)
                    .setVideoMaterialId(videoUrl)
                    .setAssetId(nuviModel!!.assetId)
            }
            // Settings shared by both paths run after the branch, on whichever builder it made.
            builder.setAdditionalStatsParams(createAdditionalStatsParams())
            builder.setModelName(modelName)
            builder.setGemiusStreamParams(gemiusStreamCustomParams)
            builder.setGemiusAudienceParams(gemiusAudienceCustomParams)
            builder.setAuthHeaders(NuviConfig.getAuthHeaders())
            builder.setVastModel(createVastModel())
            builder.setSubtitles(subtitles)
            builder.setSettingsCastInfo(prepareSettingsCastInfo())
            builder.setUserHash(userHash)
            if (adModel != null) {
                // Left unset when there is no ad model, and set to null when no block has been
                // displayed yet.
                builder.setLastPlayedBlockTime(if(adModel?.lastBlockDisplayed != null) adModel?.lastBlockDisplayed?.displayTime else  null)
            }
            return builder.build()
        }
        return null
    }

    /**
     * Takes the current quality, audio (lector) and subtitle choice, each as abbreviation or name.
     */
    private fun prepareSettingsCastInfo(): SettingsCastInfo {
        val result = SettingsCastInfo()
        result.quality = getInitialQuality()
        result.audio = getInitialLector()
        result.subtitles = getInitialSubtitles()
        return result
    }

    /**
     * Reached only from getCastingModel after its null check, which is why nuviModel is
     * dereferenced directly here.
     */
    private fun getInitialSubtitles(): String? {
        return fetchSettings(nuviModel!!.subtitlesSettings)
    }

    private fun getInitialLector(): String? {
        return fetchSettings(nuviModel!!.lectorSettings)
    }

    private fun getInitialQuality(): String? {
        return fetchSettings(nuviModel!!.qualitySettings)
    }

    /**
     * Gives the current entry's abbrev, falling back to its name; an entry with abbrev "HD" gives
     * "HD". Null when the list is null or no entry is current.
     */
    private fun fetchSettings(settings: List<SettingsObject>?): String? {
        if (nuviModel != null && settings != null) {
            val currentSettingsValue: SettingsObject? = getCurrentSettingsValue(settings)
            if(currentSettingsValue != null) {
                return if (currentSettingsValue.abbrev != null) {
                    currentSettingsValue.abbrev
                } else {
                    currentSettingsValue.name
                }
            }
        }
       return null
    }

    /**
     * The first entry marked current wins, and later ones marked current are ignored.
     */
    private fun getCurrentSettingsValue(settings: List<SettingsObject>): SettingsObject? {
        for (settingObject in settings) {
            if (settingObject.isCurrent) {
                return settingObject
            }
        }
        return null
    }


    private fun getPlaylistSubtitles(playlistModel: PlaylistModel?): List<SubtitleModel>? {
        if (playlistModel?.playlist?.movie?.video?.subtitles != null) {
            val subtitleList: MutableList<SubtitleModel> = ArrayList<SubtitleModel>()
            val subtitles = playlistModel.playlist.movie.video.subtitles
            for ((_, value) in subtitles) {
                subtitleList.add(SubtitleModel(value.lang, value.src, value.label, value.isDefault))
            }
            return subtitleList
        }
        return null
    }

    /**
     * The keys are fixed constants; the values come from global config and the device at call
     * time, so each build reflects the latest cycle and stream ids.
     */
    private fun createAdditionalStatsParams(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map[CYCLE_ID] = NuviConfig.getCycleId()
        map[STREAM_ID] = NuviConfig.getCurrentStreamId()
        map[CAST_DEVICE_BRAND] = NuviUtils.getDeviceBrand()
        map[CAST_APP_RELEASE] = NuviConfig.getAppVersion()
        return map
    }

    private fun createVastModel(): VastModel? {
        // Only a non-null adserver URL yields a model; the ad breaks are passed as they are, even
        // if null.
        if (adsEnabled && nuviModel != null) {
           if (nuviModel!!.adserverUrl != null) {
               return VastModel(nuviModel!!.adserverUrl, nuviModel!!.adBreaks)
           }
        }
        return null
    }

    /**
     * The media type is always movie. Title fields are written even when null (as empty text), but
     * season and episode are added only when present.
     */
    fun getCastedMetadata(): MediaMetadata {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // With no metadata set, only the movie media type is present.
        metaData?.let {
            metadata.putString(MediaMetadata.KEY_TITLE, it.getTitle().orEmpty())
            metadata.putString(MediaMetadata.KEY_SUBTITLE, it.getSubtitle().orEmpty())
            metadata.putString(MediaMetadata.KEY_SERIES_TITLE, it.getSerieTitle().orEmpty())
            it.getSeasonNumber()?.let { seasonNumber ->
                metadata.putInt(MediaMetadata.KEY_SEASON_NUMBER, seasonNumber)
            }
            it.getEpisodeNumber()?.let { episodeNumber ->
                metadata.putInt(MediaMetadata.KEY_EPISODE_NUMBER, episodeNumber)
            }
        }
        return metadata
    }

    /**
     * Called only from the non-playlist path after nuviModel has been checked for null.
     */
    private fun resolveQuality(): MutableMap<String, String>? {
        if (nuviModel!!.qualityPaths != null) {
            if (nuviModel!!.qualityPaths.videoPaths != null) {
                val map: MutableMap<String, String> = HashMap()
                // Each pair maps its first value to its second; if two pairs share a first value,
                // the later pair's value is kept.
                for (videoPath in nuviModel!!.qualityPaths.videoPaths) {
                    map[videoPath.first] = videoPath.second
                }
                return map
            }
        }
        return null
    }

    /**
     * Keeps entries whose value TextUtils does not count as empty: {"a": "", "b": "1"} gives {"b":
     * "1"}. Null input gives an empty map, not null.
     */
    private fun removeEmptyParams(params: Map<String, String>?): Map<String, String> {
        val result = HashMap<String, String>()
        params?.let {
            for ((paramKey, paramValue) in it) {
                if (!TextUtils.isEmpty(paramValue)) {
                    result[paramKey] = paramValue
                }
            }
        }
        return result
    }

    companion object {

        /**
         * Key names used in the additional stats map.
         */
        private const val STREAM_ID = "stream_id"
        private const val CYCLE_ID = "cycle_id"
        private const val CAST_DEVICE_BRAND = "cast_device_brand"
        private const val CAST_APP_RELEASE = "cast_app_release"

        /**
         * Defaults to MP4. The DASH types map to the DASH MIME type, and LIVE_HLS maps to the HLS
         * one. Any other type, or a null type, keeps MP4.
         */
        private fun resolveContentType(nuviModel: NuviModel): String {
            var contentType = "video/mp4"
            nuviModel.videoLicenseType?.let {
                contentType = when(it) {
                    Types.VideoType.VOD_DASH, Types.VideoType.VOD_PLAYLIST_PLAYER, Types.VideoType.LIVE_DASH -> "application/dash+xml"
                    Types.VideoType.LIVE_HLS -> "application/x-mpegURL"
                    else -> contentType
                }
            }
            return contentType
        }

        /**
         * Static so Java code can call it without an instance. Returns the portal cast playlist
         * URL, or null when any link in the chain from model to portal data is missing.
         */
        @JvmStatic
        fun getVideoPlaylist(nuviModel: NuviModel?): String? {
            return if (nuviModel != null && nuviModel.playlistModel != null && nuviModel.playlistModel!!.playlist != null
                && nuviModel.playlistModel!!.playlist.movie != null && nuviModel.playlistModel!!.playlist.movie.portalData != null) {
                nuviModel.playlistModel!!.playlist.movie.portalData.castPlaylistUrl
            } else null
        }
    }


}
