/*
 * Builds a random string by drawing each character independently from a pool; the defaults give 12
 * characters of ASCII letters and digits.
 */
package pl.welravex.nuviplayer.utils

import kotlin.random.Random

object RandomUtils {

	private const val LENGTH = 12
	private val CHARS = ('a'..'z') + ('A'..'Z') + ('0'..'9')

	@JvmStatic
	@JvmOverloads
	fun generateRandomString(length: Int = LENGTH, charPool: List<Char> = CHARS) : String {
		return (1..length)
			.map { Random.nextInt(0, charPool.size) }
			.map(charPool::get)
			.joinToString("")
	}
}
