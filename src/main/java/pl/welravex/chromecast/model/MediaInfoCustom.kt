/*
 * Top-level custom payload for a cast item: data attributes, auth headers, model name, settings
 * and last played block time. toJson() serializes it with a shared Gson instance.
 */
package pl.welravex.chromecast.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import pl.welravex.chromecast.adapter.VastModelAdapter

class MediaInfoCustom {

    @SerializedName("dataAttributes")
    var dataAttributes: DataAttributes? = null

    @SerializedName("authHeaders")
    private var authHeaders: Map<String, String>? = null

    @SerializedName("modelName")
    private var modelName: String? = null

    @SerializedName("settings")
    var settingsCastInfo: SettingsCastInfo? = null

    @SerializedName("lastPlayedBlockTime")
    private var lastPlayedBlockTime: Int? = null

    fun setModelName(modelName: String?) {
        this.modelName = modelName
    }

    fun setAuthHeaders(authHeaders: Map<String, String>?) {
        this.authHeaders = authHeaders
    }

    fun setLastPlayedBlockTime(lastPlayedBlockTime: Int?) {
        this.lastPlayedBlockTime = lastPlayedBlockTime
    }

    fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {

        /**
         * Created once and shared with DataAttributes.toJson(). The registered VastModelAdapter
         * controls how every VastModel field is written.
         */
        val gson: Gson = GsonBuilder()
                .registerTypeAdapter(VastModel::class.java, VastModelAdapter())
                .create()
    }
}
