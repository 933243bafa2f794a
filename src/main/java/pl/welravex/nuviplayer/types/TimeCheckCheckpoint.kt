/*
 * Names the ad-loading sub-steps; each labelName keys a checkpoint timer in TimeCheckManager.
 */
package pl.welravex.nuviplayer.types

enum class TimeCheckCheckpoint(val labelName: kotlin.String) {
	PLAYER_AD_LOADED("ads_player_loaded"),
	VAST_FETCH("ads_vast_fetch"),
	BLOCK_TO_AD("ads_from_block_to_ad"),
	IMA_FETCH("ads_vast_ima_fetch_"),
	ADSELF("ads_adself"),
	IMA_NATIVE("ads_ima_native")
}
