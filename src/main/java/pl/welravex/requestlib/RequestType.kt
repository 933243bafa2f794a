/*
 * Marks Int parameters that take the request type constants; source-only retention.
 */
package pl.welravex.requestlib

import kotlin.annotation.AnnotationRetention

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class RequestType
