/*
 * Builds an alert dialog with a title, a message and a progress bar from a custom layout. Taps
 * outside do not close it, so it stays open until code or the back key dismisses it. The title and
 * progress bar are left to callers through the public fields.
 */
package app.aldatec.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.lannezo.rallania.R;

public class WaitDialog {
    public final androidx.appcompat.app.AlertDialog dialog;
    public ProgressBar progressBar;
    public TextView messageView;
    public final TextView titleView;

    public WaitDialog(Context context) {
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(context, R.layout.az, null);
        this.titleView = view.findViewById(R.id.l_);
        this.messageView = view.findViewById(R.id.l8);
        this.progressBar = view.findViewById(R.id.l9);
        // use the inflated layout as the dialog's custom view
        this.dialog.setView(view);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Makes the message visible as well as setting its text.
     */
    public void setMessage(String message) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(message);
    }
}
