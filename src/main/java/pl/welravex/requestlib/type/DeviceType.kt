/*
 * Source-retained type annotation declared alongside three device-type string constants.
 */
package pl.welravex.requestlib.type

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class DeviceType

const val PHONE = "smartphone"
const val TABLET = "tablet"
const val TV = "tv"
