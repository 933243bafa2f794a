package pl.welravex.chromecast.model

import com.google.gson.annotations.SerializedName

/**
 * One Gemius stream parameter, sent in the "videoCustomPackage" list as {"name":..,"value":..}.
 */
class GemiusParam(@SerializedName("name") val name: String, @SerializedName("value") val value: String)
