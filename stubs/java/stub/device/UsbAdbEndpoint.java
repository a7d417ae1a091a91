// Stand-in for an Android device, not part of the app: the device's adb USB interface as two bulk
// endpoints. hostWrite takes what the host sends to the OUT endpoint (adb messages); hostRead gives
// one IN transfer at a time (a 24-byte header, then its payload), as a real device does.
package stub.device;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class UsbAdbEndpoint {
    private final StubDevice dev;
    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private volatile ByteQueue toDevice;
    private byte[] pending;
    private int pendingOff;

    public UsbAdbEndpoint(StubDevice dev) {
        this.dev = dev;
        startSession();
    }

    private synchronized void startSession() {
        if (toDevice != null) toDevice.close();
        toHost.clear();
        ByteQueue q = new ByteQueue();
        toDevice = q;
        OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                if (toDevice == q) toHost.add(Arrays.copyOfRange(b, off, off + len));
            }
        };
        // after reboot/tcpip/usb the device "re-enumerates": a fresh session waiting for CNXN
        StubDevice.daemon(new AdbEngine(dev, q, out, this::startSession));
    }

    public void hostWrite(byte[] buf, int off, int len) {
        toDevice.offer(buf, off, len);
    }

    public synchronized int hostRead(byte[] buf, int off, int len, int timeoutMs) {
        try {
            if (pending == null) {
                pending = toHost.poll(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS);
                pendingOff = 0;
                if (pending == null) return -1;
            }
        } catch (InterruptedException e) {
            return -1;
        }
        int n = Math.min(len, pending.length - pendingOff);
        System.arraycopy(pending, pendingOff, buf, off, n);
        pendingOff += n;
        if (pendingOff == pending.length) pending = null;
        return n;
    }
}
