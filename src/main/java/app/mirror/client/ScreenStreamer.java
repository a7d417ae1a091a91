package app.mirror.client;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;

import com.lannezo.rallania.RemoteActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.BufferedOutputStream;
import java.nio.ByteBuffer;

/**
 * Holds the state shared by the reader, decoder and drawing threads. The fields are plain public
 * fields; stopped is volatile, so the reader threads see it set.
 */
public class ScreenStreamer {
    public RemoteActivity activity;
    public boolean recording = false;
    public volatile boolean stopped = false;
    public MediaCodec codec;
    public MediaFormat format;
    public SurfaceView surfaceView;
    public Thread thread;
    public Handler drawHandler;
    public BufferedOutputStream outputStream;
    public boolean firstFrame = false;
    public long ptsOffset;

    /**
     * Reads exactly size bytes, or throws EOFException if the stream ends first. A negative size
     * is rejected, and 0 yields an empty array.
     */
    private static byte[] readFrame(InputStream in, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid frame size: " + size);
        }
        int chunkSize = Math.min(size, 65536);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException("Stream ended inside a frame");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Sends one received frame to the decoder, and also to the recording stream while recording is
     * on.
     */
    public static void queueInput(ScreenStreamer streamer, byte[] buf, long pts) {
        // The first frame's timestamp becomes ptsOffset. The output loop clears firstFrame after
        // it renders a frame, so the next queued frame sets a new offset.
        if (!streamer.firstFrame) {
            streamer.ptsOffset = pts;
            streamer.firstFrame = true;
        }

        if (streamer.recording) {
            try {
                streamer.outputStream.write(buf);
                streamer.outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write ends the recording and is shown, rather than losing frames unseen.
                streamer.recording = false;
                streamer.activity.runOnUiThread(new ErrorDisplay(streamer, e));
            }
        }

        try {
            ByteBuffer[] inputBuffers;
            // A timeout of -1 blocks until an input buffer is free.
            int index = streamer.codec.dequeueInputBuffer(-1);
            // From Lollipop on, buffers are fetched by index. Older versions use the
            // getInputBuffers array instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffers = null;
            } else {
                inputBuffers = streamer.codec.getInputBuffers();
            }
            ByteBuffer inBuffer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? streamer.codec.getInputBuffer(index) : inputBuffers[index];
            // clear resets position and limit so the whole frame is written from offset 0.
            inBuffer.clear();
            inBuffer.put(buf);

            // a timestamp of -1 marks codec configuration data
            if (pts == -1L) {
                streamer.codec.queueInputBuffer(index, 0, buf.length, pts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            } else {
                streamer.codec.queueInputBuffer(index, 0, buf.length, pts, 0);
            }

            // Reading buf[4] throws for frames shorter than 5 bytes, and that is reported through
            // the catch below.
            byte nalHeader = buf[4];
        } catch (Exception e) {
            e.printStackTrace();
            streamer.activity.runOnUiThread(new ErrorDisplay(streamer, e));
        }
    }

    /**
     * Starts bitmap-frame mode. The surface is shown, a draw-loop thread is started, and a reader
     * thread is started for the stream.
     */
    public void startBitmapMode(InputStream raw) {
        activity.runOnUiThread(new ShowSurfaceTask(this));

        thread = new Thread(new BitmapDrawLoop(this));
        thread.start();
        new Thread(new FrameReader(this, raw)).start();
    }


    /**
     * Starts video mode with one thread draining decoder output and one thread reading frames and
     * queueing them into the decoder.
     */
    public void startReading(InputStream in) {
        new Thread(new DecoderOutputLoop(this)).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The streams are closed however the loop ends, also after an error.
                try (InputStream input = in; BufferedOutputStream recording = ScreenStreamer.this.outputStream) {
                    final ScreenStreamer streamer = ScreenStreamer.this;

                    byte[] header;
                    while (!streamer.stopped) {
                        // 8-byte timestamp followed by the 4-byte frame size
                        header = new byte[12];
                        ByteBuffer buffer = ByteBuffer.wrap(header);
                        Thread.sleep(10);

                        int available = in.available();

                        if (available > 0) {
                            new DataInputStream(in).readFully(header);

                            long pts = buffer.getLong();
                            int size = buffer.getInt();
                            byte[] buf = readFrame(in, size);

                            // queueInput reports its own failures, so this reader loop carries on
                            // after a decoder error.
                            queueInput(ScreenStreamer.this, buf, pts);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    ScreenStreamer.this.activity.runOnUiThread(new ErrorPost(ScreenStreamer.this, e));
                }
            }
        }).start();
    }


    public ScreenStreamer(RemoteActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    /**
     * Creates and starts an AVC decoder that renders directly onto the surface. If decoder
     * creation fails, its IOException is passed on to the caller.
     */
    public void configure(int width, int height) throws IOException {
        this.codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        this.format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // The maximum input size is width times height. For example, 1080x1920 gives 2073600
        // bytes.
        this.format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
        this.format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
        this.format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        this.format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        // This value is in microseconds, so 100000 is 100 ms.
        this.format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 100000L);

        codec.configure(this.format, this.surfaceView.getHolder().getSurface(), null, 0);
        codec.start();
    }
}
