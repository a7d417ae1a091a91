// Stand-in for an Android device, not part of the app: a blocking byte pipe fed in chunks.
package stub.device;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

final class ByteQueue extends InputStream {
    private static final byte[] EOF = new byte[0];
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private byte[] cur;
    private int pos;
    private boolean ended;

    void offer(byte[] b, int off, int len) {
        if (len > 0) queue.add(java.util.Arrays.copyOfRange(b, off, off + len));
    }

    @Override
    public void close() {
        queue.add(EOF);
    }

    @Override
    public int read() throws java.io.IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws java.io.IOException {
        if (len == 0) return 0;
        if (ended) return -1;
        try {
            while (cur == null || pos == cur.length) {
                cur = queue.take();
                pos = 0;
                if (cur == EOF) {
                    ended = true;
                    return -1;
                }
            }
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException();
        }
        int n = Math.min(len, cur.length - pos);
        System.arraycopy(cur, pos, b, off, n);
        pos += n;
        return n;
    }
}
