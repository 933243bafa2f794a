package pl.welravex.chromecast.model

import com.google.gson.annotations.SerializedName

/**
 * The current quality, audio and subtitle choices sent as "settings". The receiver reports them
 * back under the same keys.
 */
class SettingsCastInfo {
    @SerializedName("quality")
    var quality: String? = null

    @SerializedName("audio")
    var audio: String? = null

    @SerializedName("subtitles")
    var subtitles: String? = null
}
