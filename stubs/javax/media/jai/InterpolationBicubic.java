/*
 * Stand-in for Java Advanced Imaging's bicubic interpolation, which no registry serves: the one
 * interpolation that the stand-in JAI's "rotate" and "scale" draw with.
 */
package javax.media.jai;

import java.awt.RenderingHints;

public class InterpolationBicubic {
    public static final int INTERP_BICUBIC = 2;

    private static final InterpolationBicubic BICUBIC = new InterpolationBicubic();

    /** The Java 2D interpolation hint that this stands for. */
    final Object renderingHint = RenderingHints.VALUE_INTERPOLATION_BICUBIC;

    public static InterpolationBicubic getInstance(int type) {
        if (type != INTERP_BICUBIC) {
            throw new IllegalArgumentException("Unknown interpolation type: " + type);
        }
        return BICUBIC;
    }
}
