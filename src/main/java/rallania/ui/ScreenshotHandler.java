package rallania.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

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
        act.commandBuilder.append((String) message.obj);
        if (act.commandBuilder.toString().contains(act.endMarker)) {
            File file = new File(filePath);
            c.b.a.q.a_2 request = (c.b.a.h) ((c.b.a.h) c.b.a.b_2.f(act).l()
                    .y(file).n(true))
                    .d(c.b.a.m.u.k.a);
            ((c.b.a.h) ((c.b.a.h) request.l(c.b.a.m.w.g.i.b, Boolean.TRUE)).i(act.screenshotView.getDrawable())).x(act.screenshotView);
            // Sends the next command only after the current picture has been handed off, so
            // captures do not overlap.
            act.shellSession.send(cacheKey);
            // Clearing the buffer keeps the old end marker from matching again on the next chunk.
            act.commandBuilder.delete(0, act.commandBuilder.length());

            // The surface is resized only for the first decoded image; paused is then set so later
            // frames skip this step.
            if (!act.paused) {

                Bitmap newImage = BitmapFactory.decodeFile(filePath);
                // decodeFile gives null when the file is missing or unreadable; in that case the
                // size stays as it was.
                if (newImage != null) {
                    act.paused = true;
                    act.resizeSurface(newImage.getWidth(), newImage.getHeight(), act.screenshotView);

                    int w = newImage.getWidth();
                    int h = newImage.getHeight();
                }
            }
        }
        return false;
    }
}
