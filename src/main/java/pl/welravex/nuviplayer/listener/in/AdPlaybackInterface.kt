package pl.welravex.nuviplayer.listener.`in`

interface AdPlaybackInterface {

    /**
     * Called to inform about ad is paused
     */
    fun onAdPause()

    /**
     * Called to inform about ad is played
     */
    fun onAdPlay()

}
