/*
 * A checked exception type that adds no fields or behaviour.
 */
package pl.welravex.adplugin.adself.exceptions;

public class MemoryException extends Exception {
}
