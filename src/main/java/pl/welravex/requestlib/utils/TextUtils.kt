package pl.welravex.requestlib.utils

class TextUtils {
    companion object {
        @JvmStatic
        fun isEmpty(str: CharSequence?): Boolean {
            return str == null || str.isEmpty()
        }

        @JvmField
        var DEFAULT_NON_ASCII_CHAR_REPLACEMENT = "_"

        /**
         * Replaces non ascii and control characters with the given replacement and trims surrounding whitespace.
         *
         * @param text String that will be processed
         * @param replacement String used in place of each removed character
         * @return String filtered
         */
        @JvmStatic
        fun removeNonAsciiChars(text: String?, replacement: String): String {
            return if (text == null || isEmpty(text)) "" else text.replace(Regex("[^\\x00-\\x7F]"), replacement)
                .replace(Regex("[\\p{Cntrl}&&[^\r\n\t]]"), replacement)
                .replace(Regex("\\p{C}"), replacement).trim { it <= ' ' }
        }
    }
}
