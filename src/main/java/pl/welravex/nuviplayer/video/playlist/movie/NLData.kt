/*
 * Gson data model whose lowercase JSON keys (appid, assetid, airdate, isfullepisode, clientid) map
 * through @SerializedName to camel-case properties, while the other fields use their property
 * names as keys.
 */
package pl.welravex.nuviplayer.video.playlist.movie

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default (null strings, length 0), so fields absent from the JSON keep
 * these values; isFullEpisode stays a String, not a Boolean.
 */
data class NLData constructor(
    @Expose
    var type: String? = null,

    @SerializedName("appid")
    @Expose
    var appId: String? = null,

    @Expose
    var channelName: String? = null,

    @Expose
    var length: Int = 0,

    @SerializedName("assetid")
    @Expose
    var assetId: String? = null,

    @Expose
    var program: String? = null,

    @Expose
    var title: String? = null,

    @SerializedName("airdate")
    @Expose
    var airDate: String? = null,

    @SerializedName("isfullepisode")
    @Expose
    var isFullEpisode: String? = null,

    @Expose
    var progen: String? = null,

    @Expose
    var segB: String? = null,

    @Expose
    var segC: String? = null,

    @Expose
    var crossId1: String? = null,

    @Expose
    var crossId2: String? = null,

    @SerializedName("clientid")
    @Expose
    var clientId: String? = null,

    @Expose
    var subbrand: String? = null
) {

}
