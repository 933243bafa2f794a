/*
 * Holds the text of one TimeError element, and the Text annotation requires that text to be
 * present.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Text

data class TimeError(
	@field:Text(data = true)
	var mContent: String? = null
)
