package pl.welravex.nuviplayer.utils;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Reads and writes private fields of the media player library by name.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Returns null when the class or field is missing or cannot be read.
     */
    public static Object getField(String className, String fieldName, Object target) {
        try {
            return findField(className, fieldName).get(target);
        } catch (Exception e) {
            Timber.w(e, "Cannot read %s.%s", className, fieldName);
            return null;
        }
    }

    public static void setField(String className, String fieldName, Object target, Object value) {
        try {
            findField(className, fieldName).set(target, value);
        } catch (Exception e) {
            Timber.w(e, "Cannot write %s.%s", className, fieldName);
        }
    }

    private static Field findField(String className, String fieldName) throws ClassNotFoundException, NoSuchFieldException {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}
