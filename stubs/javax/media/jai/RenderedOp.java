/*
 * Stand-in for Java Advanced Imaging's RenderedOp, which no registry serves: the picture that one
 * JAI.create operation gave, ready to be the source of the next.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {
    final BufferedImage image;

    RenderedOp(BufferedImage image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
