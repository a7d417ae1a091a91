// Stand-in for an Android device, not part of the app. It answers adb over TCP on 127.0.0.1 (for
// `adb connect 127.0.0.1:PORT`), fastboot over TCP, and backs UsbAdbEndpoint / UsbFastbootEndpoint.
// Shell commands run in /bin/sh on this machine with stubs/device/bin first on PATH; the scripts
// there keep the device's state in small files under the state folder.
// At start it wipes and reseeds the state folder (default stubs/device/state) from
// stubs/device/seed, and, since the stand-in runs as root, makes the device paths real on this
// machine: /sdcard and /storage/emulated/0 become links to <state>/sdcard, /data/local/tmp a folder.
package stub.device;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubDevice {
    private final File home, state;
    private final ServerSocket server;
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    /** Starts on {@code port}, or on a free loopback port from 6520 up when it is 0; state in stubs/device/state. */
    public static StubDevice start(int port) throws IOException {
        return start(port, new File(findHome(), "state"));
    }

    public static StubDevice start(int port, File stateDir) throws IOException {
        return new StubDevice(port, stateDir);
    }

    private StubDevice(int port, File stateDir) throws IOException {
        home = findHome();
        state = stateDir.getAbsoluteFile();
        seed();
        server = bind(port, 6520);
        open.add(server);
        daemon(this::acceptAdb);
    }

    public int port() {
        return server.getLocalPort();
    }

    public File stateDir() {
        return state;
    }

    /** Serves fastboot's TCP transport (fastboot -s tcp:127.0.0.1:PORT); port 0 = free port from 6620 up. */
    public int startFastbootTcp(int port) throws IOException {
        ServerSocket fs = bind(port, 6620);
        open.add(fs);
        daemon(() -> {
            while (!stopped) {
                try {
                    Socket s = fs.accept();
                    open.add(s);
                    daemon(() -> fastbootTcp(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return fs.getLocalPort();
    }

    public void stop() {
        stopped = true;
        for (Closeable c : open) try {
            c.close();
        } catch (IOException ignored) {
        }
        open.clear();
    }

    public static void main(String[] args) throws Exception {
        StubDevice d = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        int fb = d.startFastbootTcp(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("127.0.0.1:" + d.port());
        System.out.println("fastboot: tcp:127.0.0.1:" + fb);
        System.out.println("state: " + d.stateDir());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- transports ----

    private void acceptAdb() {
        while (!stopped) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                open.add(s);
                Runnable drop = () -> {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                };
                daemon(new AdbEngine(this, s.getInputStream(), new BufferedOutputStream(s.getOutputStream()), drop));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void fastbootTcp(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            byte[] hs = new byte[4];
            in.readFully(hs);
            out.writeBytes("FB01");
            out.flush();
            Fastboot fb = new Fastboot(this);
            while (true) {
                long len = in.readLong();
                byte[] b = new byte[(int) len];
                in.readFully(b);
                for (byte[] r : fb.handle(b, 0, b.length)) {
                    out.writeLong(r.length);
                    out.write(r);
                }
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static ServerSocket bind(int port, int from) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        if (port != 0) return new ServerSocket(port, 50, lo);
        for (int p = from; p < from + 500; p++) {
            try {
                return new ServerSocket(p, 50, lo);
            } catch (IOException ignored) {
            }
        }
        throw new IOException("no free port from " + from);
    }

    // ---- state ----

    String banner() {
        return "device::ro.product.name=" + prop("ro.product.name") + ";ro.product.model=" + prop("ro.product.model")
                + ";ro.product.device=" + prop("ro.product.device") + ";features=shell_v2";
    }

    synchronized String prop(String key) {
        try {
            for (String l : Files.readAllLines(new File(state, "props").toPath()))
                if (l.startsWith(key + "=")) return l.substring(key.length() + 1);
        } catch (IOException ignored) {
        }
        return "";
    }

    synchronized void setProp(String key, String value) {
        try {
            Path p = new File(state, "props").toPath();
            List<String> lines = new ArrayList<>();
            for (String l : Files.readAllLines(p)) if (!l.startsWith(key + "=")) lines.add(l);
            lines.add(key + "=" + value);
            Files.write(p, lines);
        } catch (IOException ignored) {
        }
    }

    synchronized void log(String file, String line) {
        try {
            Files.writeString(new File(state, file).toPath(), line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    void recordReboot(String mode) {
        log("reboot.log", ("reboot " + mode).trim());
    }

    void shellEnv(Map<String, String> env) {
        env.put("PATH", new File(home, "bin") + ":" + env.getOrDefault("PATH", "/usr/bin:/bin"));
        env.put("STUB_STATE", state.getPath());
        env.put("EXTERNAL_STORAGE", "/sdcard");
        env.put("ANDROID_DATA", "/data");
        env.put("TIME_STYLE", "+%Y-%m-%d %H:%M");
        env.put("QUOTING_STYLE", "literal");
        // app_process runs the stand-in's own device-side servers on this Java with these classes.
        env.put("STUB_JAVA", System.getProperty("java.home") + "/bin/java");
        env.put("STUB_CLASSES", StubDevice.class.getResource("StubDevice.class").getPath().replace("/stub/device/StubDevice.class", ""));
    }

    private static File findHome() {
        String prop = System.getProperty("stub.device.home");
        if (prop != null) return new File(prop).getAbsoluteFile();
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File h = new File(d, "stubs/device");
            if (new File(h, "bin").isDirectory()) return h;
        }
        throw new IllegalStateException("stubs/device not found; set -Dstub.device.home");
    }

    private void seed() throws IOException {
        Path st = state.toPath();
        if (Files.exists(st.resolve("props")) || Files.exists(st.resolve("sdcard")))
            try (var w = Files.walk(st)) {
                w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        Files.createDirectories(st);
        try (var seeds = Files.list(new File(home, "seed").toPath())) {
            for (Path p : (Iterable<Path>) seeds::iterator) Files.copy(p, st.resolve(p.getFileName()));
        }
        Path sd = st.resolve("sdcard");
        for (String d : new String[]{"Download", "DCIM/Camera", "Pictures", "Documents", "Music"})
            Files.createDirectories(sd.resolve(d));
        Files.writeString(sd.resolve("Download/readme.txt"), "A file on the stand-in device.\n");
        Path shizuku = sd.resolve("Android/data/moe.shizuku.privileged.api/start.sh");
        Files.createDirectories(shizuku.getParent());
        Files.writeString(shizuku, "echo 'stand-in: Shizuku start.sh ran'\n");
        Files.write(st.resolve("screen.png"), png(1080, 2340, 0x3f51b5));
        try {
            Files.createDirectories(Paths.get("/data/local/tmp"));
            link(Paths.get("/sdcard"), sd);
            Files.createDirectories(Paths.get("/storage/emulated"));
            link(Paths.get("/storage/emulated/0"), sd);
            byte[] emptyZip = {0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            for (String l : Files.readAllLines(st.resolve("packages"))) {
                String[] f = l.split(" ");
                if (f.length > 1 && f[1].startsWith("/data/app/")) {
                    Path apk = Paths.get(f[1]);
                    Files.createDirectories(apk.getParent());
                    if (!Files.exists(apk)) Files.write(apk, emptyZip);
                }
            }
        } catch (IOException e) {
            System.err.println("stand-in device: cannot create device paths (" + e + "); run as root");
        }
    }

    private static void link(Path at, Path target) throws IOException {
        if (Files.isSymbolicLink(at)) Files.delete(at);
        else if (Files.exists(at)) return;
        Files.createSymbolicLink(at, target);
    }

    /** A PNG of one solid colour, for screencap. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.write(ByteBuffer.allocate(4).putInt(d.length).array());
        o.write(t);
        o.write(d);
        o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
