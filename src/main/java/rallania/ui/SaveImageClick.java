package rallania.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;

import com.lannezo.rallania.FeedbackActivity;
import com.lannezo.rallania.R;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveImageClick implements DialogInterface.OnClickListener {
    public final FeedbackActivity activity;

    public SaveImageClick(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeedbackActivity feedbackActivity = this.activity;
        String str = DonateConfig.DONATE_PATH;
        File file = new File(str);
        if (file.exists()) {
            file.delete();
        }

        boolean success = false;
        // The stream is closed however the save ends.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // below API 21 the drawable stays null and the save fails
            Drawable drawable = null;
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = feedbackActivity.getDrawable(R.drawable.ew);
            }
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(
                    0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
            drawable.draw(canvas);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }

        if (success) {
            MediaScannerConnection.scanFile(feedbackActivity, new String[]{str}, null, null);
        }

        StringBuilder sb = new StringBuilder();
        if (success) {
            sb.append(feedbackActivity.getString(R.string.g8));
            sb.append(str);
        } else {
            sb.append(str);
            sb.append(feedbackActivity.getString(R.string.g7));
        }
        app.settings.ui.Helpers.showToast(feedbackActivity, sb.toString());
    }
}
