package app.mirror.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

/**
 * Runs a Looper on its own thread. Each message carrying a Bitmap is drawn, scaled to the surface
 * size, and then recycled.
 */
public class BitmapDrawLoop implements Runnable {
    public final ScreenStreamer streamer;

    public BitmapDrawLoop(ScreenStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // prepare must run before the Handler is created, because the Handler binds to this
        // thread's Looper.
        Looper.prepare();

        final ScreenStreamer owner = this.streamer;

        // Kept on the streamer, so bitmaps can be sent here and the loop can be ended.
        owner.drawHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Messages with no object are ignored.
                Bitmap bitmap = (Bitmap) message.obj;
                if (bitmap != null) {
                    SurfaceHolder holder = owner.surfaceView.getHolder();
                    Canvas canvas = holder.lockCanvas();
                    // Without a live surface there is no canvas, and the bitmap is not drawn.
                    if (canvas != null) {
                        Matrix matrix = new Matrix();
                        // Each axis is scaled on its own, so the bitmap stretches to fill the view.
                        // For example, a 720x1280 bitmap on a 1440x2560 view gets a scale of 2.0 on
                        // both axes.
                        matrix.postScale(((float) owner.surfaceView.getWidth()) / ((float) bitmap.getWidth()), ((float) owner.surfaceView.getHeight()) / ((float) bitmap.getHeight()));
                        canvas.drawBitmap(bitmap, matrix, paint);
                        holder.unlockCanvasAndPost(canvas);
                    }

                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return false;
            }
        });

        // loop blocks this thread, which stays alive handling messages until the Looper quits
        // (RemoteActivity.releaseResources).
        Looper.loop();
    }
}
