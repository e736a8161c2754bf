/*
 * Stand-in for Java Advanced Imaging's RenderedOp, which no registry serves: the picture that one
 * JAI.create operation gave, ready to be the source of the next. Its top left corner need not be
 * 0,0: a rotation keeps the turned picture where it lies in the source's coordinates.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {
    final BufferedImage image;

    final int minX, minY;

    RenderedOp(BufferedImage image, int minX, int minY) {
        this.image = image;
        this.minX = minX;
        this.minY = minY;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
