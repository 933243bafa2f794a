/*
 * Defines how a request reports its outcome: the response's status, body, message and headers, or
 * a failure message.
 */
package pl.welravex.requestlib.utils

import okhttp3.Headers

interface RequestCallback {
    fun onResponse(isSuccessful: Boolean, code: Int, responseBody: String, responseMessage: String, headers: Headers)
    fun onFailure(exceptionMessage: String?)
}
