/*
 * Gson data model: environmentKey is read from the JSON key "env", and isDebug defaults to false.
 */
package pl.welravex.nuviplayer.video.playlist.movie

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Mux constructor(
    @SerializedName ("env")
    @Expose
    var environmentKey: String? = null,

    @Expose
    var isDebug: Boolean = false
) {

}
