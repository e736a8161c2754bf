package sb.bimg;

/**
 * Program-wide values. myName starts every message; homeDir is set by Resizer.main and ends with
 * a '/'.
 */
public class Context {
    public static String myName = "sb-bimg";

    public static String homeDir = null;
}
