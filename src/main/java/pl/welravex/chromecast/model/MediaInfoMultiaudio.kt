package pl.welravex.chromecast.model

/**
 * One entry of the "multiaudio" list.
 */
class MediaInfoMultiaudio
