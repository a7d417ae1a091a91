/*
 * Saves the donate image to DonateConfig.DONATE_PATH when the dialog's positive button is pressed.
 * Any old file is deleted first, and the drawable is drawn into a bitmap and written as JPEG.
 * After a successful save the media scanner is told about the file. Either way a toast reports the
 * result together with the path.
 */
package rallania.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;

import com.lannezo.rallania.FeedbackActivity;
import com.lannezo.rallania.R;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveImageClick implements DialogInterface.OnClickListener {
    public final FeedbackActivity activity;

    public SaveImageClick(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String path = DonateConfig.DONATE_PATH;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        boolean success = false;
        // The stream is closed however the save ends.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // below API 21 the drawable stays null and the save fails
            Drawable drawable = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = activity.getDrawable(R.drawable.ew);
            }
            // Images with any transparency get ARGB_8888; opaque ones use the smaller RGB_565.
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
            );
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, since a drawable's default bounds are empty and
            // nothing would be drawn.
            drawable.setBounds(
                    0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
            drawable.draw(canvas);
            // JPEG at quality 80; success is set only after the write, flush and close all return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }

        if (success) {
            // Scanning lets gallery apps see the new file without waiting for a later media scan.
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        }

        StringBuilder sb = new StringBuilder();
        // Success reads as string g8 followed by the path; failure as the path followed by string
        // g7.
        if (success) {
            sb.append(activity.getString(R.string.g8));
            sb.append(path);
        } else {
            sb.append(path);
            sb.append(activity.getString(R.string.g7));
        }
        app.settings.ui.Helpers.showToast(activity, sb.toString());
    }
}
