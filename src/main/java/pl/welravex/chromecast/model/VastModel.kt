package pl.welravex.chromecast.model

/**
 * The ad server address and the mid-roll break times in seconds. Written by VastModelAdapter.
 */
class VastModel(val apiAddress: String?, val midBrakes: List<Long>?)
