/*
 * Maps a strict Passback element to an optional MaxDuration child, the plain-text children Time,
 * ID and Link, and an id attribute.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Passback", strict = true)
data class Passback(

	@field:Element(name = "MaxDuration", required = false)
	var mMaxDuration: MaxDuration? = null,

	@field:Element(name = "Time", required = false)
	var mTime: String? = null,

	@field:Attribute(name = "id", required = false)
	var mid: String? = null,

	@field:Element(name = "ID", required = false)
	var mID: String? = null,

	@field:Element(name = "Link", required = false)
	var mLink: String? = null
)
