/*
 * Request type codes that become each call's tag. GEMIUS_STREAM requests are queued and replayed,
 * and three types trigger saving the UUID cookie.
 */
@file:JvmName("RequestTypeKt")

package pl.welravex.requestlib

const val GDPR = 0
const val AD_OCEAN = 1
const val GEMIUS_STREAM = 2
const val GEMIUS_AUDIENCE_STREAM = 3
const val PIX = 4
const val QUARTICON = 5
const val NIELSEN = 6
const val RENEW_LICENSE = 7
const val TIME_LICENSE = 8
const val SAVE_USER_PAUSE = 9
const val GEMIUS_TRAFFIC = 10
const val LICENSE_RENEW = 11
const val MUX = 12
const val AD_ERROR = 13
