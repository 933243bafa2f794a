/*
 * Pairs each cookie name with the URL used to look that cookie up in the cookie jar.
 */
package pl.welravex.requestlib

enum class RequestCookie (var cookieName: String, var url: String) {
    GAD("GAD", "http://tvn.adocean.pl"),
    GDYN("Gdyn", "http://tvn.hit.gemius.pl"),
    PIX_UUID("uuid", "http://pix.services.example"),
    GTEST("Gtest", "http://tvn.hit.gemius.pl")
}
