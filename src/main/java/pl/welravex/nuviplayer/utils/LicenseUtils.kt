/*
 * Sends license renewal requests tagged with a fresh random UUID hash, and checks replies against
 * two salted digests from EncryptUtils.sha1.
 */
package pl.welravex.nuviplayer.utils

import java.util.UUID

import pl.welravex.nuviplayer.http.LicenseResponseCallback
import pl.welravex.nuviplayer.http.NuviLicense

import timber.log.Timber

object LicenseUtils {

	@JvmStatic
	fun renewLicenseRequest(
		callback: LicenseResponseCallback?,
		renewUrl: String?,
		materialId: String?,
		setDefaultDevice: Boolean
	) {
		// A missing callback or URL silently skips the request.
		if (callback != null && renewUrl != null) {
			val renewLicenseHash = UUID.randomUUID()
				.toString()
			NuviLicense.sendRequest(callback, renewUrl, renewLicenseHash, materialId, setDefaultDevice)
		}
	}

	@JvmStatic
	fun renewLicenseVerifyResponse(hash: String?, data: String?, salt1: String?, salt2: String?): Boolean {
		try {
			// The expected data is sha1(salt1 + hash) followed by sha1(hash + salt2); any hashing
			// error is logged and yields false.
			var correctData: String? = EncryptUtils.sha1(salt1 + hash)
			correctData = correctData + EncryptUtils.sha1(hash + salt2)
			Timber.d("Verifing licence")
			if (data != null && data == correctData) return true
		} catch (t: Throwable) {
			Timber.e(t)
		}
		return false
	}

}
