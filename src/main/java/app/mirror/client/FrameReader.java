package app.mirror.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Reads length-prefixed image frames from the stream on its own thread and draws each one, scaled,
 * onto the streamer's surface.
 */
public final class FrameReader implements Runnable {
    public final ScreenStreamer streamer;
    public final InputStream input;

    public FrameReader(ScreenStreamer streamer, InputStream input) {
        this.streamer = streamer;
        this.input = input;
    }

    /**
     * Reads exactly size bytes, or throws. A size of 0 returns an empty array, and a negative size
     * is rejected before any buffer is allocated.
     */
    private static byte[] readFrame(InputStream in, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid frame size: " + size);
        }
        // The chunk is capped at 64 KiB so a large declared size does not allocate a matching
        // scratch buffer up front. For example, 200000 bytes are read in chunks of at most 65536.
        int chunkSize = Math.min(size, 65536);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            // read may return fewer bytes than requested, so the loop keeps going until remaining
            // reaches zero.
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException("Stream ended inside a frame");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public final void run() {
        // The streams are closed however the loop ends, also after an error.
        try (InputStream in = this.input; OutputStream recording = this.streamer.outputStream) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // The loop only ends when stopped is set, or on an exception, which goes to the error
            // display.
            while (!this.streamer.stopped) {
                byte[] header = new byte[12];
                ByteBuffer buffer = ByteBuffer.wrap(header);
                // The 10 ms pause keeps the loop from spinning while it polls available().
                Thread.sleep(10L);
                if (this.input.available() > 0) {
                    new DataInputStream(this.input).readFully(header);
                    // 8-byte timestamp (not used for bitmap frames), then the 4-byte frame size
                    buffer.getLong();
                    int size = buffer.getInt();
                    byte[] data = readFrame(this.input, size);
                    // decodeByteArray returns null for bytes it cannot decode, and such frames are
                    // skipped without drawing.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);
                    if (bitmap != null) {
                        SurfaceHolder surfaceHolder = this.streamer.surfaceView.getHolder();
                        // Drawing is skipped while the surface is invalid, because lockCanvas
                        // needs a live surface.
                        if (surfaceHolder.getSurface().isValid()) {
                            Canvas canvas = surfaceHolder.lockCanvas();
                            Matrix matrix = new Matrix();
                            // The two axes are scaled separately, so the bitmap fills the whole
                            // view even if the aspect ratio differs. For example, a 540x960 bitmap
                            // drawn on a 1080x1920 view is scaled by 2.0 on both axes.
                            matrix.postScale(((float) this.streamer.surfaceView.getWidth()) / ((float) bitmap.getWidth()), ((float) this.streamer.surfaceView.getHeight()) / ((float) bitmap.getHeight()));
                            canvas.drawBitmap(bitmap, matrix, paint);
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                        // The bitmap is recycled after each draw so that its pixel memory is
                        // released once per frame.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            this.streamer.activity.runOnUiThread(new ErrorNotifier(this.streamer, e));
        }
    }
}
