/*
 * Maps a strict URL element whose only accepted child, #cdata-section, fills mContent.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "URL", strict = true)
data class URL(
	@field:Element(name = "#cdata-section", required = false)
	var mContent: String? = null
)
