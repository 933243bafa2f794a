package pl.welravex.nuviplayer.types

/**
 * This enum describes the current state of the NuviPlayer.
 * State describes that player is during playlist fetching or if something went wrong
 * or player is initialised or destroyed.
 */
enum class PlaylistState {
	/**
	 * Initial state
	 */
	INITIALISED,

	/**
	 * Destroyed
	 */
	DESTROYED,

	/**
	 * Error
	 */
	ERROR,

	/**
	 * Before fetching playlist data
	 */
	BEFORE_FETCHING,

	/**
	 * After fetching playlist data
	 */
	AFTER_FETCHING,

	/**
	 * Playlist data was parsed
	 */
	PARSED,

	/**
	 * Ad is ready to play
	 */
	ADS_READY,

	/**
	 * Media is ready to play
	 */
	VIDEO_READY;

	companion object {

        @JvmStatic
        fun getState(id: Int?): PlaylistState? {
            PlaylistState.values()
                .firstOrNull {
                    it.ordinal == id
                }
                .let {
                    return it
                }
        }

    }
}
