package sb.bimg;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Appends folders and jars to the running program's class path. On Java 9 and later the
 * application class loader is no URLClassLoader, so its own append method is called; that needs
 * java.base/jdk.internal.loader opened, which the jar's manifest does (Add-Opens).
 */
public class ClassPathHacker {

    public static void addFile(String path) throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            Method append = loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation",
                    String.class);
            append.setAccessible(true);
            append.invoke(loader, path);
        }
        catch (Exception exc) {
            throw new IOException("Cannot add " + path + " to the class path", exc);
        }
    }
}
