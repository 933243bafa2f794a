package pl.welravex.chromecast.model

import com.google.gson.annotations.SerializedName

/**
 * One subtitle track of the "subtitles" list.
 */
class SubtitleModel(@SerializedName("lang") val lang: String?,
                    @SerializedName("src") val src: String?,
                    @SerializedName("label") val label: String?,
                    @SerializedName("isDefault") val isDefault: Boolean)
