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
    public final String command;

    public ScreenshotHandler(RemoteActivity activity, String filePath,
                      String command) {
        this.activity = activity;
        this.filePath = filePath;
        this.command = command;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        activity.outputBuffer.append((String) message.obj);
        if (activity.outputBuffer.toString().contains(activity.endMarker)) {
            File file = new File(filePath);
            // The file keeps its name for every capture, so no cache may serve it again.
            RequestBuilder<Drawable> request = Glide.with(activity).load(file).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            request.dontAnimate().placeholder(activity.screenshotView.getDrawable()).into(activity.screenshotView);
            // Sends the next command only after the current picture has been handed off, so
            // captures do not overlap.
            activity.shellSession.send(command);
            // Clearing the buffer keeps the old end marker from matching again on the next chunk.
            activity.outputBuffer.delete(0, activity.outputBuffer.length());

            // The surface is resized only for the first decoded image; screenshotSized is then set so later
            // frames skip this step.
            if (!activity.screenshotSized) {

                Bitmap newImage = BitmapFactory.decodeFile(filePath);
                // decodeFile gives null when the file is missing or unreadable; in that case the
                // size stays as it was.
                if (newImage != null) {
                    activity.screenshotSized = true;
                    activity.progressBar.setVisibility(View.GONE);
                    activity.resizeSurface(newImage.getWidth(), newImage.getHeight(), activity.screenshotView);
                }
            }
        }
        return false;
    }
}
