// Stand-in for an Android device, not part of the app: the device's fastboot USB interface as two
// bulk endpoints. Each hostWrite is one OUT transfer (a command, or download data); each hostRead
// returns one reply packet (OKAY/FAIL/INFO/DATA), or -1 when none comes within the timeout.
package stub.device;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class UsbFastbootEndpoint {
    private final Fastboot fastboot;
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();

    public UsbFastbootEndpoint(StubDevice dev) {
        fastboot = new Fastboot(dev);
    }

    public synchronized void hostWrite(byte[] buf, int off, int len) {
        replies.addAll(fastboot.handle(buf, off, len));
    }

    public int hostRead(byte[] buf, int off, int len, int timeoutMs) {
        byte[] r;
        try {
            r = replies.poll(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return -1;
        }
        if (r == null) return -1;
        int n = Math.min(len, r.length);
        System.arraycopy(r, 0, buf, off, n);
        return n;
    }
}
