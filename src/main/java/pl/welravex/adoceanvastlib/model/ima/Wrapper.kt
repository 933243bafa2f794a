package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Inline lists let repeated Error and Impression elements sit directly under Wrapper with no
 * enclosing element. Absent items leave fields null, not empty lists.
 */
@Root(name = "Wrapper", strict = true)
data class Wrapper(
			@Element(name = "ViewableImpression", required = false) var mViewableImpression: ViewableImpression? = null,
			@Element(name = "Passback", required = false) var mPassback: Passback? = null,
			@Element(name = "VASTAdTagURL", required = false) var mVASTAdTagURL: VASTAdTagURL? = null,
			@ElementList(entry = "Error", name = "Error", inline = true, required = false) var mError: List<Error>? = null,
			@Attribute(name = "id", required = false) var mId: String? = null,
			@ElementList(entry = "Impression", name = "Impression", inline = true, required = false) var mImpression: List<Impression>? = null,
			@Element(name = "AdSystem", required = false) var mAdSystem: String? = null
)
