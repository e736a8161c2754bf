/*
 * Stand-in for the old Sun JPEG codec's decoder, done with javax.imageio's JPEG reader.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JPEGImageDecoder {
    private final InputStream in;

    JPEGImageDecoder(InputStream in) {
        this.in = in;
    }

    /** Decodes the stream; throws where it holds no JPEG. */
    public BufferedImage decodeAsBufferedImage() throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            reader.setInput(iis);
            return reader.read(0);
        }
        finally {
            reader.dispose();
        }
    }
}
