/*
 * Gson serializer that turns a VastModel into a nested ads object. That object holds one server
 * entry with the API address and a fixed provider, plus a midBrakes array of clock-time strings.
 */
package pl.welravex.chromecast.adapter

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import pl.welravex.chromecast.ChromecastUtils
import pl.welravex.chromecast.model.VastModel
import java.lang.reflect.Type

class VastModelAdapter : JsonSerializer<VastModel> {
    override fun serialize(vastModel: VastModel, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val rootElement = JsonObject()
        val ads = JsonObject()
        val servers = JsonArray()
        val midBrakes = JsonArray()
        val apiAddress = JsonObject()
        apiAddress.addProperty(API_ADDRESS, vastModel.apiAddress)
        apiAddress.addProperty(PROVIDER, TVN)
        servers.add(apiAddress)

        // ads and servers are attached before they are filled; later additions still appear
        // because the same objects are referenced.
        rootElement.add(ADS, ads)
        ads.add(SERVERS, servers)
        ads.add(MID_BRAKES, midBrakes)
        // A null list leaves midBrakes empty. Each value is read as seconds, so 90 becomes
        // "00:01:30", and a negative one gives a null time, which addProperty writes as JSON null.
        vastModel.midBrakes?.forEach { model ->
            val time = model.toLong()
            JsonObject().also { o ->
                o.addProperty(TIME, ChromecastUtils.convertSecToStringTime(time))
                midBrakes.add(o)
            }
        }

        return rootElement
    }

    companion object {
        private const val ADS = "ads"
        private const val SERVERS = "servers"
        private const val API_ADDRESS = "apiAddress"
        private const val PROVIDER = "provider"
        private const val MID_BRAKES = "midBrakes"
        private const val TIME = "time"
        private const val TVN = "tvn"
    }
}
