/*
 * Converts DOM text and attribute strings into typed values. Absent or empty input maps to null,
 * so a model can tell an unset value from a parsed one. Parse failures other than the
 * ParseException caught in getFloatElement propagate to the caller.
 */
package pl.welravex.adoceanvastlib.parser.interactive;

import android.graphics.Color;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class AdInteractiveParserUtils {

    @Nullable
    static String getNodeValue(Node innerNode) {
        // getTextContent joins the text of all descendants. Trimmed text that is empty gives null;
        // otherwise the trimmed text is returned, so text of two spaces, x and a space gives x.
        return innerNode.getTextContent().trim().isEmpty() ? null : innerNode.getTextContent().trim();
    }

    @Nullable
    static Integer getIntElement(Element element, String tag) {
        return isElementEmpty(element, tag) ? null : Integer.parseInt(element.getAttribute(tag));
    }

    @Nullable
    static Boolean getBoolElement(Element element, String tag) {
        // Boolean.parseBoolean never throws: TRUE in any letter case gives true, and any other
        // non-empty text, such as yes, gives false.
        return isElementEmpty(element, tag) ? null : Boolean.parseBoolean(element.getAttribute(tag));
    }

    @Nullable
    static Integer getColorElement(Element element, String tag) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and returns a packed ARGB
        // int. An unparseable value throws IllegalArgumentException.
        return isElementEmpty(element, tag) ? null : Color.parseColor(element.getAttribute(tag));
    }

    @Nullable
    static Long getLongElement(Element element, String tag) {
        return isElementEmpty(element, tag) ? null : Long.parseLong(element.getAttribute(tag));
    }

    @Nullable
    static String getStringElement(Element element, String tag) {
        return isElementEmpty(element, tag) ? null : element.getAttribute(tag);
    }

    /**
     * Uses DecimalFormat with the given pattern and a dot as the decimal mark, whatever the
     * device's language. With PERCENT_PATTERN, "12.5%" gives 0.125f. A ParseException is printed
     * and the result is null.
     */
    @Nullable
    static Float getFloatElement(Element element, String tag, String pattern) {
        Float percent = null;
        try {
            if (!isElementEmpty(element, tag)) {
                percent = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).parse(element.getAttribute(tag)).floatValue();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so the isEmpty check
     * covers both missing and blank attributes. A value made only of spaces is not treated as
     * empty and reaches the parsers.
     */
    private static boolean isElementEmpty(Element element, String tag) {
        return element.getAttribute(tag) == null || element.getAttribute(tag).isEmpty();
    }
}
