package app.mirror.client.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Serialises writes to the output stream onto one HandlerThread, so callers on any thread never
 * block on I/O.
 */
public class MessageWriter {
    public final byte[] buffer = new byte[262144];
    public Handler handler;

    public MessageWriter(OutputStream out) {
        // The HandlerThread is started and never quit, so it lives as long as the process.
        HandlerThread handlerThread = new HandlerThread("MessageSender");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                byte[] data = (byte[]) message.obj;
                try {
                    // Messages are written in the order they were sent. A write failure is only
                    // logged, and that message is lost.
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The array is queued by reference, so callers must not change it after enqueueing.
     */
    public final void enqueue(byte[] buf) {
        Message message = Message.obtain();
        message.obj = buf;
        this.handler.sendMessage(message);
    }

    /**
     * Builds a 14-byte message: a 0 type byte, one action byte, and three big-endian ints (1 + 1 + 4
     * + 4 + 4 = 14).
     */
    public void sendControl(int action, int keycode, int arg2, int arg3) {
        byte[] buf = new byte[14];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) action);
        byteBuffer.putInt(keycode);
        byteBuffer.putInt(arg2);
        byteBuffer.putInt(arg3);
        enqueue(buf);
    }
}
