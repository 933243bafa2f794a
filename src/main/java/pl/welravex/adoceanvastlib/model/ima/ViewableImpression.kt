/*
 * Holds a VAST ViewableImpression element as read by Simple XML, keeping two optional attributes
 * and one optional child element as raw strings.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every field defaults to null, so a missing attribute or child stays null.
 */
@Root(name = "ViewableImpression", strict = true)
data class ViewableImpression(
			@field:Attribute(name = "inscreenPercent", required = false) var mInscreenPercent: String? = null,
			@field:Element(name = "TVNViewable", required = false) var mTVNViewable: String? = null,
			@field:Attribute(name = "inscreenTime", required = false) var mInscreenTime: String? = null
)
