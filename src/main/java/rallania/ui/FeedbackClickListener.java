/*
 * On a click, shows a dialog holding the image R.drawable.ew; its positive button hands off to
 * SaveImageClick and its negative button only closes the dialog.
 */
package rallania.ui;

import android.view.View;
import android.widget.ImageView;

import com.lannezo.rallania.FeedbackActivity;
import com.lannezo.rallania.R;

public final class FeedbackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /** Shows the donate image with a button that saves it to Download. */
    @Override
    public final void onClick(View view) {
        // The ImageView is built fresh on each click, so every dialog gets its own view.
        ImageView image = new ImageView(activity);
        image.setImageResource(R.drawable.ew);
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle("捐赠")
                .setView(image)
                .setPositiveButton("保存图片", new SaveImageClick(activity))
                .setNegativeButton(R.string.b2, null)
                .show();
    }
}
