/*
 * Maps a strict MaxDuration element to an optional integer time attribute and any number of
 * TimeError children.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "MaxDuration", strict = true)
data class MaxDuration(

	@field:ElementList(
		entry = "TimeError",
		name = "TimeError",
		inline = true,
		required = false
	)
	var mTimeError: List<TimeError>? = null,

	@field:Attribute(name = "time", required = false)
	var mTime: Int? = null
)
