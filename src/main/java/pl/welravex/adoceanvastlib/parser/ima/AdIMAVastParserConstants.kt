/*
 * Collects JSON keys and VAST element names as strings; the IMA parser reads only TIME_LEFT and
 * VAST, while the rest match element names used by the Simple XML models.
 */
package pl.welravex.adoceanvastlib.parser.ima

object AdIMAVastParserConstants {

  val TIME_LEFT = "timeLeft"
  val VAST = "vast"
  val WRAPPER = "Wrapper"
  val VAST_AD_TAG_URL = "VASTAdTagURL"
  val URL = "URL"
  val IMPRESSION = "Impression"
  val ERROR = "Error"
  val VIEWABLE_IMPRESSION = "ViewableImpression"
  val TVN_VIEWABLE = "TVNViewable"
  val PASSBACK = "Passback"
  val LINK = "Link"
  val ID = "ID"
  val TIME = "Time"
  val MAX_DURATION = "MaxDuration"
  val TIME_ERROR = "TimeError"
}
