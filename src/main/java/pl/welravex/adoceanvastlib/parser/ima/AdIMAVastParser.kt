/*
 * Turns a JSON payload carrying VAST XML and a remaining time into an IMAModel, deserializing the
 * XML into an Ad with Simple XML.
 */
package pl.welravex.adoceanvastlib.parser.ima

import org.json.JSONObject
import org.simpleframework.xml.core.Persister

import pl.welravex.adoceanvastlib.model.Ad
import pl.welravex.adoceanvastlib.model.ima.IMAModel

class AdIMAVastParser {
  fun parseAdIMA(xml: String): IMAModel? {

    // The input is JSON, not raw XML; a missing key or a non-integer timeLeft makes these getters
    // throw JSONException.
    val json = JSONObject(xml)
    val xmlString = json.getString(AdIMAVastParserConstants.VAST)
    val timeLeft = json.getInt(AdIMAVastParserConstants.TIME_LEFT)

    val imaModel = IMAModel()

    val serializer = Persister()
    // Passing false reads non-strictly, so unmatched XML nodes are skipped instead of failing.
    val ad = serializer.read(Ad::class.java, xmlString, false)

    imaModel.mTimeLeft = timeLeft
    imaModel.mAd = ad

    return imaModel
  }
}
