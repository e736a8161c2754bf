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

/**
 * Runs each named operation at once and returns its finished picture, whereas Java Advanced
 * Imaging builds a chain of deferred operations that render only when their pixels are asked for.
 */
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

    private static RenderedOp load(String fileName) throws IOException {
        BufferedImage image = ImageIO.read(new File(fileName));
        if (image == null) {
            throw new IOException("Not a readable image: " + fileName);
        }
        return new RenderedOp(image, 0, 0);
    }

    /**
     * Turns about (x, y); the result is the whole turned picture in its bounding box, which keeps
     * its place in the source's coordinates, so its corner is not 0,0 unless the turn is about that.
     */
    private static RenderedOp rotate(ParameterBlock pb, RenderingHints hints) {
        RenderedOp src = (RenderedOp) pb.getSource(0);
        AffineTransform turn = AffineTransform.getRotateInstance(pb.getFloatParameter(2), pb.getFloatParameter(0),
                pb.getFloatParameter(1));
        Rectangle2D box = turn.createTransformedShape(
                new Rectangle(src.minX, src.minY, src.getWidth(), src.getHeight())).getBounds2D();
        return draw(src, turn, (int) Math.round(box.getX()), (int) Math.round(box.getY()),
                (int) Math.round(box.getWidth()), (int) Math.round(box.getHeight()),
                (InterpolationBicubic) pb.getObjectParameter(3), hints);
    }

    /** The result is round(width * xScale) by round(height * yScale), its corner moved likewise. */
    private static RenderedOp scale(ParameterBlock pb, RenderingHints hints) {
        RenderedOp src = (RenderedOp) pb.getSource(0);
        float xScale = pb.getFloatParameter(0), yScale = pb.getFloatParameter(1);
        int width = Math.round(src.getWidth() * xScale);
        int height = Math.round(src.getHeight() * yScale);
        AffineTransform transform = new AffineTransform((double) width / src.getWidth(), 0, 0,
                (double) height / src.getHeight(), pb.getFloatParameter(2), pb.getFloatParameter(3));
        return draw(src, transform, Math.round(src.minX * xScale + pb.getFloatParameter(2)),
                Math.round(src.minY * yScale + pb.getFloatParameter(3)), width, height,
                (InterpolationBicubic) pb.getObjectParameter(4), hints);
    }

    /** Draws src, moved by transform, into the width x height picture whose corner is minX, minY. */
    private static RenderedOp draw(RenderedOp src, AffineTransform transform, int minX, int minY, int width,
            int height, InterpolationBicubic interpolation, RenderingHints hints) {
        // Every result is TYPE_INT_RGB, so the source's alpha and pixel layout are not kept,
        // unlike Java Advanced Imaging.
        BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        if (hints != null) {
            g.addRenderingHints(hints);
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation.renderingHint);
        g.translate(-minX, -minY);
        g.transform(transform);
        g.translate(src.minX, src.minY);
        g.drawImage(src.image, 0, 0, null);
        g.dispose();
        return new RenderedOp(dst, minX, minY);
    }

    /** Exactly the rectangle x, y, width, height, which must lie inside the picture's bounds. */
    private static RenderedOp crop(ParameterBlock pb) {
        RenderedOp src = (RenderedOp) pb.getSource(0);
        int x = Math.round(pb.getFloatParameter(0));
        int y = Math.round(pb.getFloatParameter(1));
        int width = Math.round(pb.getFloatParameter(2));
        int height = Math.round(pb.getFloatParameter(3));
        if (x < src.minX || y < src.minY || width <= 0 || height <= 0 || x + width > src.minX + src.getWidth()
                || y + height > src.minY + src.getHeight()) {
            throw new IllegalArgumentException("Crop rectangle outside the picture");
        }
        return new RenderedOp(src.image.getSubimage(x - src.minX, y - src.minY, width, height), x, y);
    }

    /** Writes a JPEG at the quality of the JPEGEncodeParam. */
    private static RenderedOp store(ParameterBlock pb) throws IOException {
        // Only JPEG is written here, while Java Advanced Imaging's "filestore" also writes formats
        // such as PNG, BMP and TIFF.
        if (!"jpeg".equalsIgnoreCase((String) pb.getObjectParameter(1))) {
            throw new IllegalArgumentException("Only jpeg is stored: " + pb.getObjectParameter(1));
        }
        RenderedOp op = (RenderedOp) pb.getSource(0);
        try (OutputStream out = new FileOutputStream((String) pb.getObjectParameter(0))) {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            com.sun.image.codec.jpeg.JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(op.image);
            param.setQuality(((JPEGEncodeParam) pb.getObjectParameter(2)).getQuality(), false);
            encoder.encode(op.image, param);
        }
        return op;
    }
}
