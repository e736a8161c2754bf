/*
 * Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg), which Java 17 no longer has and
 * no registry serves: only the members that sb-bimg calls, done with javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {

    public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
        return new JPEGImageDecoder(in);
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
