package pl.welravex.nuviplayer.types

/**
 * Represents theme properties.
 */
class ThemeResourceProperty(
	var type: Element,
	var id: Int,
	var visible: Int,
	var enabled: Boolean
) {

	/**
	 * Element types
	 */
	enum class Element {
		MAIN,
		PLAY_PAUSE,
		SEEKBAR
	}

	/**
	 * @param type element type
	 * @param id resource ID
	 * @param visibility element visibility
	 */
	constructor(type: Element, id: Int, visibility: Int) : this(type, id, visibility, true)

}
