/*
 * Maps a strict VASTAdTagURL element whose optional URL child is read as a plain string.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "VASTAdTagURL", strict = true)
data class VASTAdTagURL(
	@field:Element(name = "URL", required = false)
	var mURL: String? = null
)
