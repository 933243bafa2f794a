/*
 * Maps a VAST Wrapper element for Simple XML: nested ViewableImpression, Passback and VASTAdTagURL
 * objects, inline Error and Impression lists, an id attribute and AdSystem text, all optional and
 * null by default.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Inline lists mean repeated Error or Impression elements sit directly under Wrapper with no
 * enclosing list element; when none appear the list stays null rather than empty.
 */
@Root(name = "Wrapper", strict = true)
data class Wrapper(
			@field:Element(name = "ViewableImpression", required = false) var mViewableImpression: ViewableImpression? = null,
			@field:Element(name = "Passback", required = false) var mPassback: Passback? = null,
			@field:Element(name = "VASTAdTagURL", required = false) var mVASTAdTagURL: VASTAdTagURL? = null,
			@field:ElementList(entry = "Error", name = "Error", inline = true, required = false) var mError: List<Error>? = null,
			@field:Attribute(name = "id", required = false) var mId: String? = null,
			@field:ElementList(entry = "Impression", name = "Impression", inline = true, required = false) var mImpression: List<Impression>? = null,
			@field:Element(name = "AdSystem", required = false) var mAdSystem: String? = null
)
