/*
 * Stand-in for Java Advanced Imaging, which no registry serves: the operations that sb-bimg
 * calls ("fileload", "rotate", "scale", "crop", "filestore"), done at once with Java 2D and
 * javax.imageio.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

public final class JAI {

    public static RenderedOp create(String op, ParameterBlock pb) {
        return create(op, pb, null);
    }

    public static RenderedOp create(String op, ParameterBlock pb, RenderingHints hints) {
        try {
            switch (op.toLowerCase()) {
            case "fileload":
                return load((String) pb.getObjectParameter(0));
            case "rotate":
                return rotate(pb, hints);
            case "scale":
                return scale(pb, hints);
            case "crop":
                return crop(pb);
            case "filestore":
                return store(pb);
            default:
                throw new IllegalArgumentException("Unknown operation: " + op);
            }
        }
        catch (IOException exc) {
            throw new UncheckedIOException(exc);
        }
    }

    private static BufferedImage source(ParameterBlock pb) {
        return ((RenderedOp) pb.getSource(0)).image;
    }

    private static RenderedOp load(String fileName) throws IOException {
        BufferedImage image = ImageIO.read(new File(fileName));
        if (image == null) {
            throw new IOException("Not a readable image: " + fileName);
        }
        return new RenderedOp(image);
    }

    /** Turns about (x, y); the result is the whole turned picture in its bounding box at 0,0. */
    private static RenderedOp rotate(ParameterBlock pb, RenderingHints hints) {
        BufferedImage src = source(pb);
        AffineTransform turn = AffineTransform.getRotateInstance(pb.getFloatParameter(2), pb.getFloatParameter(0),
                pb.getFloatParameter(1));
        Rectangle2D box = turn.createTransformedShape(new Rectangle(src.getWidth(), src.getHeight())).getBounds2D();
        AffineTransform transform = AffineTransform.getTranslateInstance(-box.getX(), -box.getY());
        transform.concatenate(turn);
        return draw(src, transform, (int) Math.round(box.getWidth()), (int) Math.round(box.getHeight()),
                (InterpolationBicubic) pb.getObjectParameter(3), hints);
    }

    /** The result is round(width * xScale) by round(height * yScale). */
    private static RenderedOp scale(ParameterBlock pb, RenderingHints hints) {
        BufferedImage src = source(pb);
        int width = Math.round(src.getWidth() * pb.getFloatParameter(0));
        int height = Math.round(src.getHeight() * pb.getFloatParameter(1));
        AffineTransform transform = new AffineTransform((double) width / src.getWidth(), 0, 0,
                (double) height / src.getHeight(), pb.getFloatParameter(2), pb.getFloatParameter(3));
        return draw(src, transform, width, height, (InterpolationBicubic) pb.getObjectParameter(4), hints);
    }

    private static RenderedOp draw(BufferedImage src, AffineTransform transform, int width, int height,
            InterpolationBicubic interpolation, RenderingHints hints) {
        BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        if (hints != null) {
            g.addRenderingHints(hints);
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation.renderingHint);
        g.drawImage(src, transform, null);
        g.dispose();
        return new RenderedOp(dst);
    }

    /** Exactly the rectangle x, y, width, height, which must lie inside the picture. */
    private static RenderedOp crop(ParameterBlock pb) {
        BufferedImage src = source(pb);
        int x = Math.round(pb.getFloatParameter(0));
        int y = Math.round(pb.getFloatParameter(1));
        int width = Math.round(pb.getFloatParameter(2));
        int height = Math.round(pb.getFloatParameter(3));
        if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > src.getWidth()
                || y + height > src.getHeight()) {
            throw new IllegalArgumentException("Crop rectangle outside the picture");
        }
        return new RenderedOp(src.getSubimage(x, y, width, height));
    }

    /** Writes a JPEG at the quality of the JPEGEncodeParam. */
    private static RenderedOp store(ParameterBlock pb) throws IOException {
        if (!"jpeg".equalsIgnoreCase((String) pb.getObjectParameter(1))) {
            throw new IllegalArgumentException("Only jpeg is stored: " + pb.getObjectParameter(1));
        }
        RenderedOp op = (RenderedOp) pb.getSource(0);
        try (OutputStream out = new FileOutputStream((String) pb.getObjectParameter(0))) {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            encoder.getDefaultJPEGEncodeParam(op.image).setQuality(
                    ((JPEGEncodeParam) pb.getObjectParameter(2)).getQuality(), false);
            encoder.encode(op.image);
        }
        return op;
    }
}
