/*
 * Declares one entry point that starts IMA ads from a parameter string.
 */
package pl.welravex.adplugin.ima

interface ImaInterface {
    fun startAdIMA(imaParams: String)
}
