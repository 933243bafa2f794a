/*
 * Callbacks for session start and end with their cast parameters, header refresh and material
 * completion.
 */
package pl.welravex.chromecast

import pl.welravex.chromecast.model.CastParam

interface CastSessionListener {
    fun onCastRefreshHeaders()
    fun onCastSessionStarted(castParams: List<CastParam>)
    fun onCastSessionEnded(castParams: List<CastParam>)
    fun onCastMaterialFinished()
}
