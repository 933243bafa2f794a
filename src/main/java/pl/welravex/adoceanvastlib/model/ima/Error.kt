/*
 * Maps an XML Error element to its optional id attribute and its text body, which is written out
 * as CDATA when serialized.
 */
package pl.welravex.adoceanvastlib.model.ima

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "Error")
data class Error(
    @field:Attribute(required = false)
    var id: String? = null,

    @field:Text(required = false, data = true)
    var value: String? = null
)
