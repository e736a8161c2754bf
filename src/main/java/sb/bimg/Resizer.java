/*
 * Batch-resizes JPEG photos from a source tree into a destination tree. main checks the Java
 * version, derives the home directory from where this class was loaded, passes conf and the lib
 * jars to ClassPathHacker.addFile, and then calls go. go parses the options into propArgs and the
 * static settings, then runs processSubdir once per crop letter (or once into dest itself when -g
 * is absent). processSubdir mirrors the folders and calls crop for each .jpg/.jpeg file that has
 * no target yet. crop chains JAI operations: load, optional rotate, scale, crop, then store as
 * JPEG.
 */
package sb.bimg;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.media.jai.InterpolationBicubic;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.JOptionPane;

import olivamail.core.common.ComUtils;

public class Resizer {

    /**
     * Default target size in pixels, used only when -g is given without an x or X separator,
     * because without -g crop neither scales nor crops.
     */
    private static final int WIDTH_10x15 = 1772, HEIGHT_10x15 = 1181;

    /**
     * Crop dispositions: each one except CROP_NONE chooses which part of the scaled image is kept,
     * and CROP_NONE only scales.
     */
    private static final int CROP_CENTER = 0, CROP_LEFT = 1, CROP_RIGHT = 2, CROP_TOP = 3, CROP_BOTTOM = 4,
            CROP_NONE = 5;

    /**
     * Overwritten by a -g value that parses, e.g. "800x600".
     */
    private static int tgt_width = WIDTH_10x15, tgt_height = HEIGHT_10x15;

    /**
     * Crop letters from -c, matched case-insensitively against CLRTBN; each letter produces one
     * pass into its own subfolder, and the default "N" gives a single pass into "intact".
     */
    private static String tgt_crop = "N";

    /**
     * ATLEAST scales so that both sides cover the target box; ATMOST scales so that the image fits
     * inside it, and crop applies ATMOST only to the uncropped pass.
     */
    private static final int POLICY_ATLEAST = 0, POLICY_ATMOST = 1;

    private static int resizePolicy = POLICY_ATLEAST;

    /**
     * JPEG quality handed to the JAI encoder; it is set from -q only when -g is also present, so
     * otherwise it stays 1.0.
     */
    private static float quality = 1.0f;

    /**
     * WIDTH makes the longer image side meet the target width, HEIGHT makes the shorter side meet
     * it, and NONE compares the sides as they are.
     */
    private static final int MAX_WIDTH = 0, MAX_HEIGHT = 1, MAX_NONE = 2;

    private static int maxPref = MAX_NONE;

    /**
     * Keys under which parseArgs stores option values in propArgs.
     */
    private static final String ARG_SOURCE = "source", ARG_DEST = "dest", ARG_GEOMETRY = "geometry",
            ARG_CROP = "crop", ARG_POLICY = "policy", ARG_QUALITY = "quality", ARG_MAXPREF = "maxpref",
            ARG_VERBOSE = "verbose", ARG_ROTATE = "rotate";

    private static final String STR_USAGE = "Usage: java -jar sb-bimg.jar <-s <sourceDir>> <-d <destDir>> [-g <tgtWidth>x<targetHeight>] [-c <CLRTBN (Target Crop: Center | Left | Right | Top | Bottom | None)>] [-p <atleast | atmost>] [-q <X.XX (JPEG Quality)>] [-m <WHN (Max pref: Width | Height | None)>] [-v (Verbose)] [-r <[-]XXX (Rotation angle in degrees)>]";

    
    /**
     * Raw option values; crop reads geometry and verbose from it on every file, so parseArgs must
     * run before crop.
     */
    private Properties propArgs = null;

    /**
     * Rotation in radians, converted from the integer degrees given with -r; zero means no rotate
     * step.
     */
    private float rotateAngle = 0;

    public static void main(String[] args) {
        // Compares the first two dot-separated numbers of java.version. A major part above 1
        // passes; major 1 needs a minor part of 4 or more, and a missing one (-1) is too low.
        boolean lowVer = false;

        String javaVer = System.getProperty("java.version");
        if (javaVer != null) {
            // Example: "1.3.1" gives 1 and 3 and is rejected, while "11.0.2" gives 11 and passes;
            // "17" has no dot, so ver0 is "17", ver1 stays "-1", and it passes on the major part.
            int idx0 = javaVer.indexOf('.');
            int idx1 = -1;
            String ver0 = javaVer;
            String ver1 = "-1";
            if (idx0 != -1) {
                ver0 = javaVer.substring(0, idx0);
                idx1 = javaVer.indexOf('.', idx0 + 1);
                if (idx1 != -1) {
                    ver1 = javaVer.substring(idx0 + 1, idx1);
                }
            }
            
            int iver0 = -1;
            int iver1 = -1;
            
            // Set before parsing so that only a parsed, too-low version blocks the run.
            lowVer = true;
            
            try {
                iver0 = Integer.parseInt(ver0);
                iver1 = Integer.parseInt(ver1);
            }
            catch (Exception exc) {
                // A version string that does not parse as numbers is let through rather than
                // blocked.
                lowVer = false;
                exc.printStackTrace();
            }
            
            if (lowVer) {
                if (iver0 > 1 || (iver0 == 1 && iver1 >= 4)) {
                    lowVer = false;
                }
            }
        }

        if (lowVer) {
            String verMismatch = Context.myName + ": Java version 1.4 or higher is required. But current is "
                    + System.getProperty("java.version");

            System.out.println(verMismatch);
            try {
                // Without a display the dialog throws; the catch keeps the exit below reachable.
                JOptionPane.showMessageDialog(null, verMismatch, "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            System.exit(1);
        }

        System.out.println(Context.myName + ": v1.1");

        // Six tokens are required before parsing, so -s and -d with their values alone (four
        // tokens) print usage.
        if (args.length < 6) {
            System.out.println(STR_USAGE);
            System.exit(1);
        }

        Resizer resizer = new Resizer();

        String file = "/sb/bimg/Resizer.class";
        URL url = resizer.getClass().getResource(file);
        if (url == null) {
            System.out.println(Context.myName + ": Cannot get the URL for the class: " + file);
            System.exit(1);
        }

        // Example: for a jar URL the file part reads
        // "file:/x/app/lib/sb-bimg.jar!/sb/bimg/Resizer.class"; the steps below strip "file:", cut
        // at '!', drop "/sb-bimg.jar", and then drop a trailing "lib", leaving "/x/app".
        String homeDir = url.getFile();
        if (homeDir.startsWith("file:")) {
            homeDir = homeDir.substring(5);
        }

        int idx = homeDir.indexOf('!');
        if (idx != -1) {
            homeDir = homeDir.substring(0, idx);
        }

        idx = homeDir.lastIndexOf('/');
        if (idx != -1) {
            homeDir = homeDir.substring(0, idx);
        }

        idx = homeDir.lastIndexOf('/');
        if (idx != -1) {
            if (homeDir.substring(idx + 1).toLowerCase().equals("lib")) {
                homeDir = homeDir.substring(0, idx);
            }
        }

        // Only encoded spaces are decoded; any other percent escape stays in the path.
        homeDir = homeDir.replaceAll("%20", " ");

        Context.homeDir = homeDir + "/";

        System.out.println(Context.myName + ": Assuming " + Context.myName + " home dir is: " + homeDir);

        try {
            // Errors from adding conf or the jars are printed and the run still goes on to go.
            ClassPathHacker.addFile(Context.homeDir + "conf"); // conf

            File libDir = new File(Context.homeDir + "lib/");

            if (libDir.exists()) {
                File[] jars = libDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // Accepts a name when its first ".jar", in any case, sits at the end of
                        // the name.
                        if (name.toLowerCase().indexOf(".jar") == (name.length() - 4)) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });

                for (int i = 0; i < jars.length; i++) {
                    ClassPathHacker.addFile(Context.homeDir + "lib/" + jars[i].getName());
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        resizer.go(args);
    }

    // -s:source, -d:destination, -g:geometry, -c:crop, -p:policy, -q:quality,
    // -m:maxpref, -v: verbose, -r:rotate angle (105, 80, -30 etc.)

    private void parseArgs(String[] args) {
        // A fresh set each call, so options never carry over between runs.
        propArgs = new Properties();

        // Every option but -v must have at least one token after it, or usage is printed and the
        // run exits. Unknown tokens are skipped, and a repeated option keeps its last value.
        for (int i = 0; i < args.length; i++) {
            if ((i + 1) >= args.length && !args[i].equalsIgnoreCase("-v")) {
                System.out.println(STR_USAGE);
                System.exit(1);
            }

            if (args[i].equalsIgnoreCase("-s")) {
                // The pre-increment consumes the value token, so the loop resumes after it.
                propArgs.put(ARG_SOURCE, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-d")) {
                propArgs.put(ARG_DEST, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-g")) {
                propArgs.put(ARG_GEOMETRY, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-c")) {
                propArgs.put(ARG_CROP, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-p")) {
                propArgs.put(ARG_POLICY, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-q")) {
                propArgs.put(ARG_QUALITY, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-m")) {
                propArgs.put(ARG_MAXPREF, args[++i]);
            }
            else if (args[i].equalsIgnoreCase("-v")) {
                // The only flag without a value, which is why the length check above exempts it.
                propArgs.put(ARG_VERBOSE, "true");
            }
            else if (args[i].equalsIgnoreCase("-r")) {
                propArgs.put(ARG_ROTATE, args[++i]);
            }
        }

        // Source and destination are the only required options.
        if (propArgs.get(ARG_SOURCE) == null || propArgs.get(ARG_DEST) == null) {
            System.out.println(STR_USAGE);
            System.exit(1);
        }

        if (propArgs.get(ARG_ROTATE) != null) {
            try {
                // Only integer degrees parse; "12.5" prints usage and exits. Example: 90 becomes
                // about 1.5708 radians.
                rotateAngle = (float) Math.toRadians(Integer.parseInt((String) propArgs.get(ARG_ROTATE)));
            }
            catch (Exception exc) {
                System.out.println(STR_USAGE);
                System.exit(1);
            }
        }

    } // parseArgs

    public void go(String[] args) {
        // Must come first: everything below reads propArgs.
        parseArgs(args);

        // Parallel arrays: index j ties a crop letter to its mode and to the subfolder name under
        // dest.
        char[] cropLetter = {'C', 'L', 'R', 'T', 'B', 'N'};
        int [] cropMode = {CROP_CENTER, CROP_LEFT, CROP_RIGHT, CROP_TOP, CROP_BOTTOM, CROP_NONE};
        String [] cropName = {"center", "left", "right", "top", "bottom", "intact"};

        char[] maxLetter = {'W', 'H', 'N'};
        int [] maxMode = {MAX_WIDTH, MAX_HEIGHT, MAX_NONE};
        
        File sourceDir = new File(propArgs.getProperty(ARG_SOURCE));
        if (!sourceDir.exists()) {
            System.out.println("Source dir does not exist. Exiting...");
            System.exit(1);
        }

        File destDir = new File(propArgs.getProperty(ARG_DEST));

        // Dest must already exist; only the subfolders below it are created, by processSubdir.
        if (!destDir.exists()) {
            System.out.println("Target dir does not exist. Exiting...");
            System.exit(1);
        }

        String tgtGeom = propArgs.getProperty(ARG_GEOMETRY);

        // Without -g, the -c, -p, -q and -m options are never read: quality stays 1.0 and one
        // uncropped pass writes straight into dest.
        if (tgtGeom != null) {
            // Lowercase x is tried first. Example: "800X600" finds no 'x', then finds 'X' at index
            // 3, giving width 800 and height 600.
            int idx = tgtGeom.indexOf('x');
            if (idx == -1) {
                idx = tgtGeom.indexOf('X');
            }

            if (idx != -1) {
                int tgtWidth, tgtHeight;
                try {
                    tgtWidth = Integer.parseInt(tgtGeom.substring(0, idx).trim());
                    tgtHeight = Integer.parseInt(tgtGeom.substring(idx + 1).trim());
                    tgt_width = tgtWidth;
                    tgt_height = tgtHeight;
                }
                catch (Exception exc) {
                    exc.printStackTrace();
                    System.exit(1);
                }
            }

            tgt_crop = ComUtils.nvl(propArgs.getProperty(ARG_CROP), tgt_crop);

            // An unrecognised policy leaves resizePolicy at its initial ATLEAST.
            String policy = ComUtils.nvl(propArgs.getProperty(ARG_POLICY), "atleast");
            if (policy.equalsIgnoreCase("atleast")) {
                resizePolicy = POLICY_ATLEAST;
            }
            else if (policy.equalsIgnoreCase("atmost")) {
                resizePolicy = POLICY_ATMOST;
            }

            // A malformed -q value throws NumberFormatException out of go.
            quality = Float.parseFloat(ComUtils.nvl(propArgs.getProperty(ARG_QUALITY), "1.00"));

            // Only the first letter counts; a letter outside W, H and N leaves maxPref unchanged.
            char maxChar = ComUtils.nvl(propArgs.getProperty(ARG_MAXPREF), "N").toUpperCase().charAt(0);
            for (int j = 0; j < maxMode.length; j++) {
                if (maxLetter[j] == maxChar) {
                    maxPref = maxMode[j];
                    break;
                }
            }

            String tgtCropUpper = tgt_crop.toUpperCase();
            char cropChar;
            
            // Letters run in order, e.g. "CN" fills dest/center and then dest/intact. Unknown
            // letters are skipped; a repeated letter walks the tree again, but processSubdir skips
            // targets that already exist.
            for (int i = 0; i < tgt_crop.length(); i++) {
                cropChar = tgtCropUpper.charAt(i);
                
                for (int j = 0; j < cropMode.length; j++) {
                    if (cropLetter[j] == cropChar) {
                        File targetDir = new File(propArgs.getProperty(ARG_DEST) + File.separator + cropName[j]);

                        processSubdir(sourceDir, targetDir, cropMode[j]);
                        
                        break;
                    }
                }
                
            }
        }
        else {
            File targetDir = new File(propArgs.getProperty(ARG_DEST));
            processSubdir(sourceDir, targetDir, CROP_NONE);
        }

    } // go

    public void processSubdir(File subdir, File targetDir, int disp) {
        // mkdir makes only the last level; the parent exists because each call creates its own
        // folder before it recurses into subfolders.
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        // list dirs
        File[] subs = subdir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File testFile = new File(dir, name);
                if (testFile.isDirectory()) {
                    return true;
                }
                else {
                    return false;
                }
            }
        });

        // listFiles returns null when the path is not a readable directory, so that folder is
        // skipped.
        if (subs != null) {
            for (int i = 0; i < subs.length; i++) {
                // Subfolders are handled before this folder's pictures, depth-first, and each
                // mirrors its name under targetDir.
                processSubdir(subs[i], new File(targetDir + File.separator + subs[i].getName()), disp);
            }
        }

        // list pictures
        File[] pics = subdir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg")) {
                    return true;
                }
                else {
                    return false;
                }
            }
        });

        for (int i = 0; pics != null && i < pics.length; i++) {
            File targetFile = new File(targetDir.getPath() + File.separator + pics[i].getName());

            // Existing targets are never redone, so a rerun resumes where the last one stopped.
            if (!targetFile.exists()) {
                try {
                    crop(pics[i].getPath(), targetFile.getPath(), disp);
                }
                catch (Exception exc) {
                    // A failure on one picture is printed and the walk continues with the next
                    // file.
                    exc.printStackTrace();
                }
            }

        }

    } // processSubdir

    /**
     * Decodes a JPEG with the com.sun codec; any failure is swallowed and gives null.
     */
    public static BufferedImage loadBufferedImage(String fileName) {
        BufferedImage bi = null;

        // load the buffered image from the sourceDirectory
        try (FileInputStream fis = new FileInputStream(fileName)) {

            // Create a JPEG Decoder from the file input stream
            JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(fis);

            // Decode the stream to create a BufferedImage
            bi = decoder.decodeAsBufferedImage();
        }
        catch (Exception e) {
        }

        return bi;
    }

    /**
     * Uses the smaller ratio so that the result fits inside the box and keeps its aspect ratio.
     * Example: 4000x3000 into 800x800 gives ratios 0.2 and 0.267, so 0.2 yields 800x600.
     */
    public static BufferedImage scaleToSize(int nMaxWidth, int nMaxHeight, BufferedImage imgSrc) {

        int nHeight = imgSrc.getHeight();
        int nWidth = imgSrc.getWidth();
        double scaleX = (double) nMaxWidth / (double) nWidth;
        double scaleY = (double) nMaxHeight / (double) nHeight;
        double fScale = Math.min(scaleX, scaleY);

        return scale(fScale, imgSrc);
    }

    public static BufferedImage scale(double scale, BufferedImage srcImg) {
        // A scale of exactly 1.0 returns the same instance, not a copy.
        if (scale == 1.0)
            return srcImg;
        // With null hints, AffineTransformOp uses nearest-neighbour interpolation.
        AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), null);
        return op.filter(srcImg, null);
    }

    /**
     * Does nothing when the image or the name is null; encode errors are printed and the stream is
     * closed in every case once it is open.
     */
    public static void saveImageToDisk(BufferedImage image, String fileName) {
        if (image != null && fileName != null) {
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(fileName);
            }
            catch (FileNotFoundException fnf) {
                System.out.println("File Not Found");
                return;
            }

            // create a JPEG encoder for the out stream
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);

            // Quality here is fixed at 0.75, independent of the -q setting.
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);

            // The compression quality ranges from 0 to 1. 0 -> maximum
            // compression, 1 -> minimum
            // compression
            param.setQuality(0.75f, false);
            try {
                encoder.encode(image, param);
            }
            catch (IOException ioe) {
                System.out.println(ioe);
            }
            finally {
                try {
                    out.close();
                }
                catch (IOException ioe) {
                    System.out.println(ioe);
                }
            }
        }
    }

    public void crop(String sourceName, String targetName, int disp) {
        ParameterBlock pb = new ParameterBlock();

        ParameterBlock loadPB = new ParameterBlock();
        loadPB.add(sourceName);

        // Each JAI.create takes the previous op as its source, building a chain that filestore
        // writes at the end.
        RenderedOp renderedOp = JAI.create("fileload", loadPB);

        // The same hints go to rotate, scale, crop and filestore.
        RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        
        qualityHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        qualityHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        qualityHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        qualityHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // Rotates about the image centre; the rotated bounds can start at negative coordinates,
        // which the crop step accounts for.
        if (rotateAngle != 0) {
            float centerX = renderedOp.getWidth() / 2.0F;
            float centerY = renderedOp.getHeight() / 2.0F;

            pb = new ParameterBlock();
            pb.addSource(renderedOp);
            pb.add(centerX);
            pb.add(centerY);
            pb.add(rotateAngle);
            pb.add(InterpolationBicubic.getInstance(InterpolationBicubic.INTERP_BICUBIC));

            renderedOp = JAI.create("rotate", pb, qualityHints);
        }

        // Scaling and cropping happen only with -g; otherwise the picture is only rotated, if
        // asked, and re-encoded.
        if (propArgs.get(ARG_GEOMETRY) != null) {
            int width = renderedOp.getWidth();
            int height = renderedOp.getHeight();

            pb = new ParameterBlock();
            pb.addSource(renderedOp);

            int targetWidth = tgt_width;
            int targetHeight = tgt_height;

            if (propArgs.getProperty(ARG_VERBOSE) != null) {
                System.out.println();
                System.out.println("target width:" + targetWidth);
                System.out.println("target height:" + targetHeight);
            }

            float scale = 0F;
            float scaledHeight = 0F;

            // Scale

            // swap sides so the preferred dimension is treated as the width
            boolean maxRotated = false;
            if (maxPref == MAX_WIDTH) {
                if (width < height) {
                    maxRotated = true;
                    int tmpLen = width;
                    width = height;
                    height = tmpLen;
                }
            }
            else if (maxPref == MAX_HEIGHT) {
                if (width > height) {
                    maxRotated = true;
                    int tmpLen = width;
                    width = height;
                    height = tmpLen;
                }
            }

            // The scale first matches width to the target width. Example: a 4000x3000 image with
            // target 1772x1181 gives scale 0.443 and scaled height 1329.
            scale = (float) targetWidth / (float) width;
            scaledHeight = scale * height;

            // Every cropping pass uses the covering rule, so the crop rectangle fits inside the
            // scaled image. Example: under atmost with crop N, 1329 exceeds 1181, so scale becomes
            // 1181/3000, about 0.394, giving 1575x1181.
            if (disp == CROP_NONE && resizePolicy != POLICY_ATLEAST) {
                if (scaledHeight > targetHeight) {
                    scale = (float) targetHeight / (float) height;
                }
            }
            else {
                if (scaledHeight < targetHeight) {
                    scale = (float) targetHeight / (float) height;
                }

            }

            // Scale parameters: x factor, y factor, x and y translation, then interpolation.
            pb.add(scale);
            pb.add(scale);
            pb.add(0F);
            pb.add(0F);
            pb.add(InterpolationBicubic.getInstance(InterpolationBicubic.INTERP_BICUBIC));

            renderedOp = JAI.create("scale", pb, qualityHints);
            // These are the real scaled sides, no longer swapped, so a swapped pass must also swap
            // the target box below.
            width = renderedOp.getWidth();
            height = renderedOp.getHeight();

            if (propArgs.getProperty(ARG_VERBOSE) != null) {
                System.out.println("scaled width:" + width);
                System.out.println("scaled height:" + height);
            }

            // Crop
            if (disp != CROP_NONE) {
                pb = new ParameterBlock();
                pb.addSource(renderedOp);

                if (maxRotated) {
                    // When the sides were swapped, left and right map to top and bottom, and top
                    // and bottom map to right and left, so the kept edge follows the swap.
                    switch (disp) {
                    case CROP_LEFT:
                        disp = CROP_TOP;
                        break;
                    case CROP_RIGHT:
                        disp = CROP_BOTTOM;
                        break;
                    case CROP_TOP:
                        disp = CROP_RIGHT;
                        break;
                    case CROP_BOTTOM:
                        disp = CROP_LEFT;
                        break;
                    }

                    int tmpLen = targetWidth;
                    targetWidth = targetHeight;
                    targetHeight = tmpLen;
                }

                float cropX = 0;
                float cropY = 0;

                String cropMode = "";
                // Example: for center on 1772x1329 with a 1772x1181 target, cropX is 0 and cropY
                // is (1329-1181)/2 = 74.
                switch (disp) {
                case CROP_LEFT:
                    cropMode = "L";
                    cropX = 0;
                    cropY = (height - targetHeight) / 2.0F;
                    break;
                case CROP_RIGHT:
                    cropX = width - targetWidth;
                    cropY = (height - targetHeight) / 2.0F;
                    // cropMode is used only in the verbose output.
                    cropMode = "R" + (width - targetWidth);
                    break;
                case CROP_TOP:
                    cropMode = "T";
                    cropX = (width - targetWidth) / 2.0F;
                    cropY = 0;
                    break;
                case CROP_BOTTOM:
                    cropX = (width - targetWidth) / 2.0F;
                    cropY = height - targetHeight;
                    cropMode = "B" + (height - targetHeight);
                    break;
                default: // CROP_CENTER
                    cropMode = "C";
                    cropX = (width - targetWidth) / 2.0F;
                    cropY = (height - targetHeight) / 2.0F;
                }

                // A rotated image's corner is not at 0,0, so the rectangle is moved from its corner.
                pb.add(renderedOp.getMinX() + cropX);
                pb.add(renderedOp.getMinY() + cropY);
                pb.add((float) targetWidth);
                pb.add((float) targetHeight);
                pb.add(InterpolationBicubic.getInstance(InterpolationBicubic.INTERP_BICUBIC));

                if (propArgs.getProperty(ARG_VERBOSE) != null) {
                    System.out.println("crop X:" + cropX);
                    System.out.println("crop Y:" + cropY);
                    System.out.println("crop width:" + width);
                    System.out.println("crop height:" + height);
                    System.out.println("crop mode:" + cropMode);
                }

                renderedOp = JAI.create("crop", pb, qualityHints);
            }
        }

        // filestore

        pb = new ParameterBlock();
        pb.addSource(renderedOp);
        pb.add(targetName);

        pb.add("jpeg");

        com.sun.media.jai.codec.JPEGEncodeParam jpegep = new com.sun.media.jai.codec.JPEGEncodeParam();
        // The -q value, or 1.0 when -q or -g is absent.
        jpegep.setQuality(quality);

        pb.add(jpegep);

        JAI.create("filestore", pb, qualityHints);

    } // crop
}
