/*
 * Drives Resizer on a small tree of generated JPEGs and checks sizes, output folders and which
 * coloured band lands on which edge. run calls go in-process into a new folder, while start
 * launches a separate JVM so that exit codes and messages of the command line can be checked. Red
 * and blue bands make orientation visible: edges reduces a picture to letters such as "RG", so a
 * rotation or a crop side shows as a change of letters.
 */
package sb.bimg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResizerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File in;

    /** in/a.jpg 400x300, in/sub/b.JPEG 300x400, in/notes.txt, and in/bad.jpg holding text. */
    @Before
    public void makeTree() throws IOException {
        in = tmp.newFolder("in");
        // sub must exist before b.JPEG is written into it.
        new File(in, "sub").mkdir();
        draw(new File(in, "a.jpg"), 400, 300);
        draw(new File(in, "sub/b.JPEG"), 300, 400);
        Files.writeString(new File(in, "notes.txt").toPath(), "notes");
        Files.writeString(new File(in, "bad.jpg").toPath(), "no picture");
    }

    /** Green, with a red band over the first tenth of the long side and a blue one over the last. */
    private static void draw(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, width, height);
        // Landscape pictures get bands a tenth of the width and the full height, with red on the
        // left and blue on the right. Portrait pictures get the full width and a tenth of the
        // height, with red on top and blue at the bottom; for a.jpg the bands are 40x300.
        int bandWidth = width >= height ? width / 10 : width;
        int bandHeight = width >= height ? height : height / 10;
        g.setColor(Color.RED);
        g.fillRect(0, 0, bandWidth, bandHeight);
        g.setColor(Color.BLUE);
        g.fillRect(width - bandWidth, height - bandHeight, bandWidth, bandHeight);
        g.dispose();
        ImageIO.write(image, "jpeg", file);
    }

    /** Runs go() on the tree into a new dest folder, which it returns. -c stays from the last go(). */
    private File run(String... options) throws IOException {
        File dest = tmp.newFolder();
        List<String> args = new ArrayList<>(Arrays.asList("-s", in.getPath(), "-d", dest.getPath()));
        args.addAll(Arrays.asList(options));
        new Resizer().go(args.toArray(new String[0]));
        return dest;
    }

    private static BufferedImage read(File dir, String path) throws IOException {
        return ImageIO.read(new File(dir, path));
    }

    private static void assertSize(int width, int height, BufferedImage image) {
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    /** The colours at the middle of the left and right edges, or of the top and bottom ones. */
    private static String edges(BufferedImage image, boolean leftRight) {
        int w = image.getWidth(), h = image.getHeight();
        return leftRight ? "" + colour(image, 1, h / 2) + colour(image, w - 2, h / 2)
                : "" + colour(image, w / 2, 1) + colour(image, w / 2, h - 2);
    }

    private static char colour(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y));
        // Red is tested first, so a pixel counts as G only with red at most 128, and as B only
        // when neither red nor green is above 128.
        return c.getRed() > 128 ? 'R' : c.getGreen() > 128 ? 'G' : 'B';
    }

    private static String[] start(File dir, String... args) throws Exception {
        // --add-opens gives ClassPathHacker the loader access it needs; the class path is
        // target/classes, so the classes must be compiled before this runs.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED", "-cp",
                new File("target/classes").getAbsolutePath(), "sb.bimg.Resizer"));
        command.addAll(Arrays.asList(args));
        // Running in dir makes the relative -s and -d paths resolve against the temporary root;
        // stderr is merged, and the output is read fully before waitFor so the child cannot block
        // on a full pipe.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        return new String[] {String.valueOf(p.waitFor()), output};
    }

    @Test
    public void startRunsGoAndRefusesBadArguments() throws Exception {
        File root = in.getParentFile();
        new File(root, "out").mkdir();
        String[] ok = start(root, "-s", "in", "-d", "out", "-r", "0");
        assertEquals(ok[1], "0", ok[0]);
        assertTrue(ok[1], ok[1].startsWith("sb-bimg: v1.1\nsb-bimg: Assuming sb-bimg home dir is: "));
        // ClassPathHacker's error text contains "class path", so its absence shows the append did
        // not fail.
        assertFalse(ok[1], ok[1].contains("class path"));
        assertTrue(new File(root, "out/sub/b.JPEG").isFile());

        String usage = "Usage: java -jar sb-bimg.jar";
        // Each is refused with exit 1 and the usage text: no -g or -r, -g missing its value, the
        // unknown -x, and a fractional -r.
        String[][] refusals = {{"-s", "in", "-d", "out"}, {"-s", "in", "-d", "out", "-v", "-g"},
                {"-s", "in", "-x", "out", "-g", "1x1"}, {"-s", "in", "-d", "out", "-r", "4.5"}};
        for (String[] args : refusals) {
            String[] result = start(root, args);
            assertEquals("1", result[0]);
            assertTrue(result[1], result[1].contains(usage));
        }
        assertArrayEquals(new String[] {"1", "Source dir does not exist. Exiting..."},
                lastLine(start(root, "-s", "nosuch", "-d", "out", "-g", "1x1")));
        assertArrayEquals(new String[] {"1", "Target dir does not exist. Exiting..."},
                lastLine(start(root, "-s", "in", "-d", "nosuch", "-g", "1x1")));
    }

    private static String[] lastLine(String[] result) {
        String[] lines = result[1].split("\n");
        return new String[] {result[0], lines[lines.length - 1]};
    }

    @Test
    public void reencodesTreeRotatedClockwise() throws IOException {
        // Turning 90 degrees clockwise moves a.jpg's left red band to the top, so top and bottom
        // read RB. b.JPEG's top band moves to the right, so left and right read BR, and each
        // picture's width and height swap.
        File out = run("-r", "90");
        BufferedImage a = read(out, "a.jpg");
        assertSize(300, 400, a);
        assertEquals("RB", edges(a, false));
        BufferedImage b = read(out, "sub/b.JPEG");
        assertSize(400, 300, b);
        assertEquals("BR", edges(b, true));
        assertFalse(new File(out, "notes.txt").exists());
    }

    @Test
    public void keepsExistingOutputsAndSkipsUnreadableFiles() throws IOException {
        File out = tmp.newFolder();
        // An output that is already present is left as it is, even though it holds no picture.
        Files.writeString(new File(out, "a.jpg").toPath(), "kept");
        new Resizer().go(new String[] {"-s", in.getPath(), "-d", out.getPath()});
        assertEquals("kept", Files.readString(new File(out, "a.jpg").toPath()));
        // With neither -g nor -r, go still re-encodes b.JPEG at its own 300x400 size.
        assertSize(300, 400, read(out, "sub/b.JPEG"));
        // bad.jpg cannot be decoded, so it gets no output and the run goes on.
        assertFalse(new File(out, "bad.jpg").exists());
    }

    @Test
    public void resizesIntoIntactAtTheGivenQuality() throws IOException {
        File best = run("-g", "200x200", "-c", "N", "-q", "1.0");
        // Under the default policy a.jpg is scaled by max(200/400, 200/300) = 0.667, giving
        // 267x200 (266.7 rounded); -c N writes only the uncropped copy, under intact.
        assertSize(267, 200, read(best, "intact/a.jpg"));
        assertSize(200, 267, read(best, "intact/sub/b.JPEG"));
        File worst = run("-g", "200x200", "-c", "N", "-q", "0.2");
        // Quality shows only in file size: 0.2 must give a smaller file than 1.0.
        assertTrue(new File(worst, "intact/a.jpg").length() < new File(best, "intact/a.jpg").length());
    }

    @Test
    public void policiesAndMaxPref() throws IOException {
        // atmost fits the picture inside the box instead: min(200/400, 200/300) = 0.5 gives
        // 200x150.
        assertSize(200, 150, read(run("-g", "200x200", "-c", "N", "-p", "atmost"), "intact/a.jpg"));
        // Covering 300x200 needs max(300/300, 200/400) = 1, so b.JPEG stays at 300x400.
        assertSize(300, 400, read(run("-g", "300x200", "-c", "N"), "intact/sub/b.JPEG"));
        // With -m W the portrait b.JPEG takes the box as 200 wide by 300 high, and max(200/300,
        // 300/400) = 0.75 gives 225x300.
        assertSize(225, 300, read(run("-g", "300x200", "-c", "N", "-m", "W"), "intact/sub/b.JPEG"));

        // b.JPEG with W as its long side: scaled to 190x253, left and right become top and bottom.
        File out = run("-g", "200x190", "-m", "W", "-c", "LR");
        BufferedImage left = read(out, "left/sub/b.JPEG");
        assertSize(190, 200, left);
        assertEquals("RG", edges(left, false));
        assertEquals("GB", edges(read(out, "right/sub/b.JPEG"), false));
    }

    @Test
    public void cropsEachSideIntoItsFolder() throws IOException {
        // At 100x100, a.jpg scales to 133x100 and b.JPEG to 100x133, so only the long side is cut.
        // Left and right crops show in a.jpg's side edges and top and bottom crops in b.JPEG's;
        // every other crop is a centred slice, green on both edges.
        File out = run("-g", "100x100", "-c", "CLRTBN");
        String[] sides = {"center", "left", "right", "top", "bottom"};
        String[] aEdges = {"GG", "RG", "GB", "GG", "GG"};
        String[] bEdges = {"GG", "GG", "GG", "RG", "GB"};
        for (int i = 0; i < sides.length; i++) {
            BufferedImage a = read(out, sides[i] + "/a.jpg");
            BufferedImage b = read(out, sides[i] + "/sub/b.JPEG");
            assertSize(100, 100, a);
            assertSize(100, 100, b);
            assertEquals(sides[i], aEdges[i], edges(a, true));
            assertEquals(sides[i], bEdges[i], edges(b, false));
        }
        assertSize(133, 100, read(out, "intact/a.jpg"));
    }

    @Test
    public void rotatesBeforeResizingAndCropping() throws IOException {
        // After rotation a.jpg is 300x400 with red on top; max(200/300, 100/400) = 0.667 scales it
        // to 200x267, and the top 100 rows keep red above green.
        BufferedImage a = read(run("-r", "90", "-g", "200x100", "-c", "T"), "top/a.jpg");
        assertSize(200, 100, a);
        assertEquals("RG", edges(a, false));
    }

    @Test
    public void verbosePrintsTargetScaledAndCropFigures() throws IOException {
        // The buffer replaces System.out only until finally restores it, so a failing run cannot
        // leave the stream redirected.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            run("-v", "-g", "100x100", "-c", "L");
        }
        finally {
            System.setOut(stdout);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("target width:100\ntarget height:100\nscaled width:133\nscaled height:100\n"
                + "crop X:0.0\ncrop Y:0.0"));
    }

    @Test
    public void libraryLoadsScalesAndSaves() throws IOException {
        BufferedImage image = Resizer.loadBufferedImage(new File(in, "a.jpg").getPath());
        assertSize(400, 300, image);
        // scaleToSize fits inside the box: 0.25 of 400x300 gives 100x75.
        assertSize(100, 75, Resizer.scaleToSize(100, 100, image));
        assertSize(200, 150, Resizer.scale(0.5, image));
        String saved = new File(tmp.getRoot(), "saved.jpg").getPath();
        Resizer.saveImageToDisk(image, saved);
        assertSize(400, 300, Resizer.loadBufferedImage(saved));
    }

    @Test
    public void loadGivesNullForNoJpeg() {
        // Both an undecodable .jpg and a missing file give null instead of an exception.
        assertNull(Resizer.loadBufferedImage(new File(in, "bad.jpg").getPath()));
        assertNull(Resizer.loadBufferedImage(new File(in, "missing.jpg").getPath()));
    }
}
