/*
 * String error codes, shared as constants through an interface.
 */
package pl.welravex.adplugin.adself.exceptions;

public interface ExceptionsCodes {

    String UNKNOWN_EXCEPTION = "0";

    String MEMORY_EXCEPTION = "1";

    String INTERNET_EXCEPTION = "2";
}
