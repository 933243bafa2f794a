/*
 * Stateless casting helpers that mark ad blocks as shown by playback position, format seconds as
 * clock time, normalize model names and read a JSON field. They also log or show toasts, gated by
 * a testing flag.
 */
package pl.welravex.chromecast

import android.content.Context
import android.widget.Toast
import org.json.JSONException
import org.json.JSONObject
import pl.welravex.adoceanvastlib.model.AdsBlock
import pl.welravex.adoceanvastlib.model.Types
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object ChromecastUtils {
    private const val TIMEZONE = "UTC"
    private const val FORMAT_TIME = "HH:mm:ss"
    private const val REGEX_FORMULA = "[\\t\\n\\x0b\\r\\f+.\\- ]"
    private const val REPLACEMENT = "_"
    private const val LAST_PLAYED_BLOCK_TIME_TAG = "lastPlayedBlockTime"

    private const val TAG = "ChromecastNuvi"

    @JvmStatic
    fun setAdBlockStatusByPos(adsBlocks: List<AdsBlock?>, lastMoviePosition: Long): List<AdsBlock?> {
        for (block in adsBlocks) {
            // displayTime is in seconds and the position is in milliseconds. With displayTime 30,
            // a position of 25000 gives NOT_DISPLAYED, while 30000 or an ignored block gives
            // DISPLAYED. Blocks are updated in place and the same list is returned.
            block?.status = if(lastMoviePosition < block?.displayTime!! * 1000L && !block.ignoreBlock) {
                Types.DisplayStatus.NOT_DISPLAYED
            } else {
                Types.DisplayStatus.DISPLAYED
            }
        }
        return adsBlocks
    }

    @JvmStatic
    fun convertSecToStringTime(secondTime: Long?): String? {
        if (secondTime != null) {
            if (secondTime >= 0) {
                // UTC stops the epoch-based Date from shifting by the local offset, so 3725
                // becomes 01:02:05. HH wraps daily, so 90000 becomes 01:00:00. Null or negative
                // input yields null.
                val timeZone = TimeZone.getTimeZone(ChromecastUtils.TIMEZONE)
                val df =
                    SimpleDateFormat(ChromecastUtils.FORMAT_TIME, Locale.getDefault())
                df.timeZone = timeZone
                return df.format(Date(TimeUnit.SECONDS.toMillis(secondTime)))
            }
        }
        return null
    }



    @JvmStatic
    fun modelNameReplacement(inputString: String?): String {
        if (inputString != null) {
            // Tab, newline, vertical tab, carriage return, form feed, plus, dot, hyphen and space
            // each become an underscore, and then the result is lowercased, so "Pixel 7-Pro" gives
            // "pixel_7_pro".
            return Regex(ChromecastUtils.REGEX_FORMULA).replace(inputString, ChromecastUtils.REPLACEMENT)
                .lowercase(Locale.getDefault())
        }
        return ""
    }

    @JvmStatic
    fun getLastPlayedBlockTime(json: JSONObject?): Int? {
        if (json != null) {
            try {
                // getInt throws when the key is missing or not numeric, and that case returns
                // null.
                return json.getInt(ChromecastUtils.LAST_PLAYED_BLOCK_TIME_TAG)
            } catch (ignored: JSONException) {
            }
        }
        return null
    }

    @JvmStatic
    fun showDebugLog(text: String?) {
        if (ChromeCast.isTestingMode) {
            Timber.tag(ChromecastUtils.TAG).d(text)
        }
    }

    @JvmStatic
    fun showDebugToast(context: Context?, text: String?) {
        if (ChromeCast.isTestingMode) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike the debug helpers, this always logs, whatever the testing flag.
     */
    fun showErrorLog(text: String?) {
        Timber.tag(ChromecastUtils.TAG).e(text)
    }

}
