/*
 * Names the top-level timed phases; TimeCheckManager uses each name as a timer label.
 */
package pl.welravex.nuviplayer.types

enum class TimeCheckType {
	ADS_LOADING,
	SINGLE_AD_LOADING,
	PLAYLIST_LOAD
}
