/*
 * Stand-in for olivamail.core.common.ComUtils, outside code that no registry serves: only the two
 * members that sb-bimg calls.
 */
package olivamail.core.common;

import java.io.UnsupportedEncodingException;

public class ComUtils {

    /** value, or fallback when value is null. */
    public static String nvl(String value, String fallback) {
        return value != null ? value : fallback;
    }

    /** The text as the given encoding reads it back; an unknown encoding throws. */
    public static String getStringInternals(String text, String encoding) throws UnsupportedEncodingException {
        return new String(text.getBytes(encoding), encoding);
    }
}
