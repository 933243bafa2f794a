package pl.welravex.nuviplayer.types

/**
 * This enum describes the current state of the NuviPlayer Cast controller state.
 * State describes that if the connection to receiver app is established.
 */
enum class CastState {

	/**
	 *  No connection is established
	 */
	NOT_CONNECTED,

	/**
	 *  Material is currently playing, player is displaying Cast controller
	 */
	CONNECTED_PLAYING,

	/**
	 *  Material is not played, player is displaying Cast controller, but player has lost focus
	 */
	CONNECTED_PAUSED;

	companion object {

		@JvmStatic
		fun getState(id: Int?): CastState? {
			CastState.values()
				.firstOrNull {
					it.ordinal == id
				}
				.let {
					return it
				}
		}

	}
}
