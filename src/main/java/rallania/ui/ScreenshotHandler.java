package rallania.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.rallania.RemoteActivity;

import java.io.File;

/**
 * Collects the screencap output; once the end marker arrives, the saved picture
 * is loaded into the screenshot view and the next command is sent.
 */
public final class ScreenshotHandler implements Handler.Callback {

    public final RemoteActivity activity;

    public final String filePath;
    public final String cacheKey;

    public ScreenshotHandler(RemoteActivity activity, String filePath,
                      String cacheKey) {
        this.activity = activity;
        this.filePath = filePath;
        this.cacheKey = cacheKey;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        RemoteActivity act = activity;
        final String filePath = this.filePath;
        String cacheKey = this.cacheKey;
        act.outputBuffer.append((String) message.obj);
        if (act.outputBuffer.toString().contains(act.endMarker)) {
            File file = new File(filePath);
            // The file keeps its name for every capture, so no cache may serve it again.
            RequestBuilder<Drawable> request = Glide.with(act).load(file).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            request.dontAnimate().placeholder(act.screenshotView.getDrawable()).into(act.screenshotView);
            // Sends the next command only after the current picture has been handed off, so
            // captures do not overlap.
            act.shellSession.send(cacheKey);
            // Clearing the buffer keeps the old end marker from matching again on the next chunk.
            act.outputBuffer.delete(0, act.outputBuffer.length());

            // The surface is resized only for the first decoded image; screenshotSized is then set so later
            // frames skip this step.
            if (!act.screenshotSized) {

                Bitmap newImage = BitmapFactory.decodeFile(filePath);
                // decodeFile gives null when the file is missing or unreadable; in that case the
                // size stays as it was.
                if (newImage != null) {
                    act.screenshotSized = true;
                    act.progressBar.setVisibility(View.GONE);
                    act.resizeSurface(newImage.getWidth(), newImage.getHeight(), act.screenshotView);

                    int w = newImage.getWidth();
                    int h = newImage.getHeight();
                }
            }
        }
        return false;
    }
}
