// Stand-in for an Android device, not part of the app: the device side of the adb wire protocol
// (CNXN, OPEN, OKAY, WRTE, CLSE) over any pair of streams, with the services the app uses.
package stub.device;

import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

final class AdbEngine implements Runnable {
    static final int CNXN = 0x4e584e43, OPEN = 0x4e45504f, OKAY = 0x59414b4f, WRTE = 0x45545257,
            CLSE = 0x45534c43, VERSION = 0x01000000, MAXDATA = 256 * 1024;

    private final StubDevice dev;
    private final InputStream in;
    private final OutputStream out;
    private final Runnable drop;
    private final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private int nextId = 1;
    private volatile int maxData = MAXDATA;

    AdbEngine(StubDevice dev, InputStream in, OutputStream out, Runnable drop) {
        this.dev = dev;
        this.in = in;
        this.out = out;
        this.drop = drop;
    }

    @Override
    public void run() {
        DataInputStream din = new DataInputStream(in);
        byte[] h = new byte[24];
        try {
            while (true) {
                din.readFully(h);
                // Neither the magic (~cmd) nor the checksum of incoming headers is checked here.
                // adbd drops a packet whose magic does not match.
                int cmd = le(h, 0), a0 = le(h, 4), a1 = le(h, 8), len = le(h, 12);
                if (len < 0 || len > 1024 * 1024) throw new IOException("bad length");
                byte[] data = new byte[len];
                din.readFully(data);
                handle(cmd, a0, a1, data);
            }
        } catch (IOException e) {
            // peer gone
        } finally {
            for (Stream s : streams.values()) s.hostClosed();
            streams.clear();
        }
    }

    private void handle(int cmd, int a0, int a1, byte[] data) throws IOException {
        Stream s;
        switch (cmd) {
            case CNXN:
                maxData = Math.min(MAXDATA, a1 > 0 ? a1 : MAXDATA);
                for (Stream old : streams.values()) old.hostClosed();
                streams.clear();
                // Answers CNXN at once with its own CNXN. An adbd that requires authorization
                // answers with AUTH first, which this stub never sends.
                send(CNXN, VERSION, MAXDATA, dev.banner().getBytes(StandardCharsets.UTF_8));
                break;
            case OPEN:
                String svc = new String(data, StandardCharsets.UTF_8).replace("\0", "");
                Stream ns = new Stream(nextId++, a0);
                streams.put(ns.id, ns);
                Thread t = new Thread(() -> open(ns, svc), "adb-" + svc);
                t.setDaemon(true);
                t.start();
                break;
            case OKAY:
                if ((s = streams.get(a1)) != null) s.ack.release();
                break;
            case WRTE:
                if ((s = streams.get(a1)) != null) {
                    s.in.offer(data, 0, data.length);
                    send(OKAY, s.id, s.remote, new byte[0]);
                }
                break;
            case CLSE:
                if ((s = streams.remove(a1)) != null) s.hostClosed();
                break;
            default:
                break; // AUTH and others: never asked for
        }
    }

    void send(int cmd, int a0, int a1, byte[] data) throws IOException {
        send(cmd, a0, a1, data, 0, data.length);
    }

    synchronized void send(int cmd, int a0, int a1, byte[] data, int off, int len) throws IOException {
        int sum = 0;
        for (int i = off; i < off + len; i++) sum += data[i] & 0xff;
        byte[] h = new byte[24];
        int[] f = {cmd, a0, a1, len, sum, ~cmd};
        for (int i = 0; i < 6; i++) putLe(h, i * 4, f[i]);
        out.write(h);
        if (len > 0) out.write(data, off, len);
        out.flush();
    }

    static int le(byte[] b, int o) {
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
    }

    static void putLe(byte[] b, int o, int v) {
        for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >>> (8 * i));
    }

    /** One adb stream: host data arrives in {@code in}; {@code out} sends WRTE and waits for OKAY. */
    final class Stream {
        final int id, remote;
        final ByteQueue in = new ByteQueue();
        final Semaphore ack = new Semaphore(0);
        volatile boolean closed, opened;
        volatile Closeable resource;
        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                while (len > 0) {
                    if (closed) throw new IOException("stream closed");
                    int n = Math.min(len, maxData);
                    send(WRTE, id, remote, b, off, n);
                    try {
                        ack.tryAcquire(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    off += n;
                    len -= n;
                }
            }
        };

        Stream(int id, int remote) {
            this.id = id;
            this.remote = remote;
        }

        void okay() throws IOException {
            opened = true;
            send(OKAY, id, remote, new byte[0]);
        }

        void close() {
            if (closed) return;
            closed = true;
            streams.remove(id);
            in.close();
            closeResource();
            try {
                send(CLSE, opened ? id : 0, remote, new byte[0]);
            } catch (IOException ignored) {
            }
        }

        void hostClosed() {
            closed = true;
            in.close();
            ack.release();
            closeResource();
        }

        private void closeResource() {
            Closeable r = resource;
            if (r != null) try {
                r.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- services ----

    private void open(Stream s, String svc) {
        try {
            if (svc.startsWith("shell:")) {
                shell(s, svc.substring(6));
            } else if (svc.startsWith("shell,")) {
                shellV2(s, svc.substring(svc.indexOf(':') + 1));
            } else if (svc.startsWith("sync:")) {
                s.okay();
                new Sync(s).run();
            } else if (svc.startsWith("reboot:")) {
                dev.recordReboot(svc.substring(7));
                s.okay();
                dropLater();
            } else if (svc.startsWith("tcpip:")) {
                String port = svc.substring(6).trim();
                dev.setProp("service.adb.tcp.port", port);
                s.okay();
                s.out.write(("restarting in TCP mode port: " + port + "\n").getBytes(StandardCharsets.UTF_8));
                dropLater();
            } else if (svc.startsWith("usb:")) {
                dev.setProp("service.adb.tcp.port", "");
                s.okay();
                s.out.write("restarting in USB mode\n".getBytes(StandardCharsets.UTF_8));
                dropLater();
            } else if (svc.startsWith("tcp:")) {
                String p = svc.substring(4);
                relay(s, Integer.parseInt(p.substring(p.lastIndexOf(':') + 1).trim()));
            } else if (svc.startsWith("localabstract:")) {
                Path f = dev.stateDir().toPath().resolve("abstract").resolve(svc.substring(14));
                // The stand-in's servers are JVMs, slower to start than the device's: wait a moment for one.
                for (int i = 0; i < 50 && !Files.exists(f); i++) Thread.sleep(100);
                relay(s, Integer.parseInt(Files.readString(f).trim()));
            }
        } catch (Exception e) {
            // unknown service, refused connection, or peer gone: just close
        } finally {
            s.close();
        }
    }

    private void dropLater() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            drop.run();
        });
        t.setDaemon(true);
        t.start();
    }

    /** Starts /bin/sh (running {@code command} unless it is empty) as the device's shell; the stream's close ends it. */
    private Process startShell(Stream s, String command, boolean mergeStderr) throws IOException {
        ProcessBuilder pb = command.isEmpty() ? new ProcessBuilder("/bin/sh")
                : new ProcessBuilder("/bin/sh", "-c", command);
        dev.shellEnv(pb.environment());
        pb.directory(new File("/"));
        pb.redirectErrorStream(mergeStderr);
        Process p = pb.start();
        s.resource = () -> {
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
        };
        s.okay();
        return p;
    }

    private void shell(Stream s, String command) throws IOException, InterruptedException {
        Process p = startShell(s, command, true);
        Thread feed = new Thread(() -> {
            try (OutputStream stdin = p.getOutputStream()) {
                s.in.transferTo(new FilterOutputStream(stdin) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        out.flush();
                    }
                });
            } catch (IOException ignored) {
            }
        });
        feed.setDaemon(true);
        feed.start();
        byte[] buf = new byte[16384];
        InputStream pout = p.getInputStream();
        for (int n; (n = pout.read(buf)) > 0; ) s.out.write(buf, 0, n);
        p.waitFor();
    }

    /** The shell protocol v2 ("shell,v2,raw:cmd"): packets of id (0 stdin, 1 stdout, 2 stderr, 3 exit, 4 stdin closed), length, data. */
    private void shellV2(Stream s, String command) throws IOException, InterruptedException {
        Process p = startShell(s, command, false);
        StubDevice.daemon(() -> {
            DataInputStream in = new DataInputStream(s.in);
            byte[] h = new byte[5];
            try (OutputStream stdin = p.getOutputStream()) {
                while (true) {
                    in.readFully(h);
                    byte[] data = new byte[le(h, 1)];
                    in.readFully(data);
                    if (h[0] == 4) return;
                    if (h[0] != 0) continue;
                    stdin.write(data);
                    stdin.flush();
                }
            } catch (IOException ignored) {
            }
        });
        Thread err = StubDevice.daemon(() -> pump(s, 2, p.getErrorStream()));
        pump(s, 1, p.getInputStream());
        err.join();
        packet(s, 3, new byte[]{(byte) p.waitFor()}, 1);
    }

    private static void pump(Stream s, int id, InputStream from) {
        byte[] buf = new byte[16384];
        try {
            for (int n; (n = from.read(buf)) > 0; ) packet(s, id, buf, n);
        } catch (IOException ignored) {
        }
    }

    private static void packet(Stream s, int id, byte[] data, int n) throws IOException {
        byte[] b = new byte[5 + n];
        b[0] = (byte) id;
        putLe(b, 1, n);
        System.arraycopy(data, 0, b, 5, n);
        synchronized (s) {
            s.out.write(b, 0, b.length);
        }
    }

    private void relay(Stream s, int port) throws IOException {
        Socket sock = new Socket("127.0.0.1", port);
        Thread up = new Thread(() -> {
            try {
                s.in.transferTo(sock.getOutputStream());
                sock.shutdownOutput();
            } catch (IOException ignored) {
            }
        });
        // As adbd does, what the host wrote before its close reaches the socket before the socket closes.
        s.resource = () -> StubDevice.daemon(() -> {
            try {
                up.join(2000);
                sock.close();
            } catch (InterruptedException | IOException ignored) {
            }
        });
        s.okay();
        up.setDaemon(true);
        up.start();
        byte[] buf = new byte[16384];
        InputStream sin = sock.getInputStream();
        for (int n; (n = sin.read(buf)) > 0; ) s.out.write(buf, 0, n);
    }

    /** The sync: service (adb push / pull), protocol version 1 only. */
    private static final class Sync {
        private final DataInputStream in;
        private final BufferedOutputStream out;

        Sync(Stream s) {
            in = new DataInputStream(s.in);
            out = new BufferedOutputStream(s.out, 64 * 1024);
        }

        void run() throws IOException {
            byte[] h = new byte[8];
            while (true) {
                in.readFully(h);
                String id = new String(h, 0, 4, StandardCharsets.US_ASCII);
                byte[] arg = new byte[le(h, 4)];
                in.readFully(arg);
                String path = new String(arg, StandardCharsets.UTF_8);
                switch (id) {
                    case "STAT": {
                        int[] st = stat(path);
                        reply("STAT", st[0], st[1], st[2]);
                        break;
                    }
                    case "LIST": {
                        File[] files = new File(path).listFiles();
                        if (files != null) for (File f : files) {
                            int[] st = stat(f.getPath());
                            byte[] name = f.getName().getBytes(StandardCharsets.UTF_8);
                            reply("DENT", st[0], st[1], st[2], name.length);
                            out.write(name);
                        }
                        reply("DONE", 0, 0, 0, 0);
                        break;
                    }
                    case "SEND":
                        send(path);
                        break;
                    case "RECV":
                        recv(path);
                        break;
                    case "QUIT":
                        out.flush();
                        return;
                    default:
                        fail("unknown sync request " + id);
                }
                out.flush();
            }
        }

        private static int[] stat(String path) {
            try {
                LinkOption[] lo = path.endsWith("/") ? new LinkOption[0] : new LinkOption[]{LinkOption.NOFOLLOW_LINKS};
                Map<String, Object> a = Files.readAttributes(Paths.get(path), "unix:mode,size,lastModifiedTime", lo);
                return new int[]{(Integer) a.get("mode"), (int) (long) (Long) a.get("size"),
                        (int) ((FileTime) a.get("lastModifiedTime")).to(TimeUnit.SECONDS)};
            } catch (Exception e) {
                return new int[]{0, 0, 0};
            }
        }

        private void send(String spec) throws IOException {
            int comma = spec.lastIndexOf(',');
            Path path = Paths.get(comma < 0 ? spec : spec.substring(0, comma));
            int mode = comma < 0 ? 0644 : Integer.parseInt(spec.substring(comma + 1)) & 0777;
            String error = null;
            OutputStream file = null;
            try {
                if (path.getParent() != null) Files.createDirectories(path.getParent());
                file = Files.newOutputStream(path);
            } catch (IOException e) {
                error = "couldn't create file: " + e.getMessage();
            }
            byte[] h = new byte[8];
            while (true) {
                in.readFully(h);
                String id = new String(h, 0, 4, StandardCharsets.US_ASCII);
                int n = le(h, 4);
                if (id.equals("DATA")) {
                    byte[] data = new byte[n];
                    in.readFully(data);
                    if (file != null) file.write(data);
                } else if (id.equals("DONE")) {
                    if (file != null) {
                        file.close();
                        Files.setLastModifiedTime(path, FileTime.from(n & 0xffffffffL, TimeUnit.SECONDS));
                        // Of the mode sent with SEND, only the execute bits are applied. adbd sets
                        // the whole mode on the file.
                        path.toFile().setExecutable((mode & 0100) != 0, (mode & 011) == 0);
                    }
                    break;
                } else {
                    throw new IOException("bad sync data " + id);
                }
            }
            if (error != null) fail(error);
            else reply("OKAY", 0);
        }

        private void recv(String path) throws IOException {
            InputStream file;
            try {
                file = new FileInputStream(path);
            } catch (IOException e) {
                fail("open failed: No such file or directory");
                return;
            }
            try (file) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = file.read(buf)) > 0; ) {
                    reply("DATA", n);
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                fail("read failed: " + e.getMessage());
                return;
            }
            reply("DONE", 0);
        }

        private void fail(String msg) throws IOException {
            byte[] m = msg.getBytes(StandardCharsets.UTF_8);
            reply("FAIL", m.length);
            out.write(m);
        }

        private void reply(String id, int... words) throws IOException {
            byte[] b = new byte[4 + 4 * words.length];
            System.arraycopy(id.getBytes(StandardCharsets.US_ASCII), 0, b, 0, 4);
            for (int i = 0; i < words.length; i++) putLe(b, 4 + 4 * i, words[i]);
            out.write(b);
        }
    }
}
