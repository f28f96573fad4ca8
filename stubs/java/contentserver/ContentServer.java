/*
 * Stand-in for the app's content server (not to be had): serves over HTTP on this machine the
 * zips of extra frames and overlays that the editors' "more" tiles download from Share.API_URL.
 * The zips are made at start in a temporary folder and hold placeholder images under the names
 * and counts that the editors' unzip and parsing code expects; every response sends its
 * Content-Length, which the editors divide by for their progress.
 *
 * From a shell: java -cp target/classes contentserver.ContentServer [port]   (port 8089 if left out)
 * From a test:  ContentServer server = ContentServer.start(0); ... server.getUrl() ... server.stop();
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ContentServer {
    /** Frames and overlays are drawn on the editors' 480-unit reference width. */
    private static final int FULL_SIZE = 480;
    private static final int MASK_SIZE = 240;
    private static final int THUMB_SIZE = 120;

    /** A band along the edges with a transparent opening inside: a frame or an overlay. */
    private static final int RING = 0;
    /** A filled ellipse on transparency: a mask. */
    private static final int OVAL = 1;

    private final Path folder;
    private final HttpServer server;
    private final ExecutorService executor;
    /** Pause after each 8 KB sent, so that a test can cancel a download while it runs. */
    private volatile long delayMillis;

    private ContentServer(int port) throws IOException {
        folder = Files.createTempDirectory("content-server");
        writeZips();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                // Only the flat names of the zips made at start are served; anything else is 404.
                String name = exchange.getRequestURI().getPath().substring(1);
                Path file = folder.resolve(name);
                if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, Files.size(file));
                try (InputStream in = Files.newInputStream(file); OutputStream out = exchange.getResponseBody()) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        out.flush();
                        if (delayMillis > 0) {
                            Thread.sleep(delayMillis);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Makes the zips and starts serving them on the loopback address; port 0 takes a free port. */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    /** The base URL, ending in "/", that Share.API_URL must hold. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** Stops serving and removes the zips. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.deleteIfExists(file);
            }
            Files.deleteIfExists(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Content server at " + server.getUrl() + " serving " + server.folder);
    }

    /**
     * All entries are flat (no folders), since each editor writes an entry to "." + its name in
     * one folder.
     */
    private void writeZips() throws IOException {
        // Double locket (SetupActivity): frames 21 to 60, each with the masks of its two photos,
        // 120 images in all; 40 thumbnails whose names sort as the frames do.
        try (ZipOutputStream frames = zip("drawable-nodpi_latest.zip"); ZipOutputStream thumbs = zip("thumb.zip")) {
            for (int n = 21; n <= 60; n++) {
                put(frames, "ic_frame" + n + ".png", png(FULL_SIZE, RING, n));
                put(frames, "ic_frame" + n + "_1.png", png(MASK_SIZE, OVAL, n));
                put(frames, "ic_frame" + n + "_2.png", png(MASK_SIZE, OVAL, n));
                put(thumbs, "ic_frame" + n + ".png", png(THUMB_SIZE, RING, n));
            }
        }
        // Single locket (SingleLocketSetupActivity): frames 6 to 10 (the numbers it has sizes
        // for), each with the mask of its photo, 10 images; 5 thumbnails named as the frames.
        try (ZipOutputStream frames = zip("single_locket.zip"); ZipOutputStream thumbs = zip("single_locket_thumb.zip")) {
            for (int n = 6; n <= 10; n++) {
                put(frames, "ic_single_frame" + n + ".png", png(FULL_SIZE, RING, n));
                put(frames, "ic_single_frame" + n + "_1.png", png(MASK_SIZE, OVAL, n));
                put(thumbs, "ic_single_frame" + n + ".png", png(THUMB_SIZE, RING, n));
            }
        }
        // Collages (Setup Two to Six CollageActivity): 19 overlays and 19 thumbnails of the same
        // names; a tapped thumbnail's name gives the overlay's.
        try (ZipOutputStream overlays = zip("collage_overlay.zip"); ZipOutputStream thumbs = zip("collage_overlay_thumb.zip")) {
            for (int n = 1; n <= 19; n++) {
                String name = String.format("col_overlay_%02d.png", n);
                put(overlays, name, png(FULL_SIZE, RING, n));
                put(thumbs, name, png(THUMB_SIZE, RING, n));
            }
        }
        // PIP editor (PIPCameraSetupActivity): frames 5 to 9 (after its 4 bundled ones), each
        // with the mask of its photo; thumbnails pip_thumb_<frame number>.jpg, which its click
        // handler reads the number from.
        try (ZipOutputStream frames = zip("pip_frames.zip"); ZipOutputStream thumbs = zip("pip_frames_thumb.zip")) {
            for (int n = 5; n <= 9; n++) {
                put(frames, "pip_frame_" + n + ".png", png(FULL_SIZE, RING, n));
                put(frames, "pip_mask_" + n + ".png", png(MASK_SIZE, OVAL, n));
                put(thumbs, "pip_thumb_" + n + ".jpg", jpeg(THUMB_SIZE, n));
            }
        }
    }

    private ZipOutputStream zip(String name) throws IOException {
        return new ZipOutputStream(Files.newOutputStream(folder.resolve(name)));
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** One solid shape in the colour of number n on transparency, size by size pixels, ARGB. */
    private static int[] draw(int size, int shape, int n) {
        int colour = java.awt.Color.HSBtoRGB((n * 37 % 360) / 360f, 0.7f, 0.9f) | 0xFF000000;
        int band = size / 12;
        double r = size / 2.0;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inside;
                if (shape == RING) {
                    inside = x < band || y < band || x >= size - band || y >= size - band;
                } else {
                    double dx = (x + 0.5 - r) / r;
                    double dy = (y + 0.5 - r) / r;
                    inside = dx * dx + dy * dy <= 1;
                }
                pixels[y * size + x] = inside ? colour : 0;
            }
        }
        return pixels;
    }

    /** An 8-bit RGBA PNG, written by hand: signature, IHDR, one IDAT, IEND. */
    private static byte[] png(int size, int shape, int n) throws IOException {
        int[] pixels = draw(size, shape, n);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_SPEED))) {
            byte[] row = new byte[1 + size * 4];
            for (int y = 0; y < size; y++) {
                // Filter type 0 (none) at the start of each row.
                for (int x = 0; x < size; x++) {
                    int p = pixels[y * size + x];
                    row[1 + x * 4] = (byte) (p >> 16);
                    row[2 + x * 4] = (byte) (p >> 8);
                    row[3 + x * 4] = (byte) p;
                    row[4 + x * 4] = (byte) (p >>> 24);
                }
                deflate.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        // bit depth 8, colour type 6 (RGBA), compression 0, filter 0, no interlace
        header.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** A JPEG has no transparency: the ring is drawn on white. */
    private static byte[] jpeg(int size, int n) throws IOException {
        int[] pixels = draw(size, RING, n);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < pixels.length; i++) {
            image.setRGB(i % size, i / size, pixels[i] == 0 ? 0xFFFFFF : pixels[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
