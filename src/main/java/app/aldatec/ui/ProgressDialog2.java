package app.aldatec.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.lannezo.rallania.R;

/**
 * Progress dialog; the title and bar are only reachable through the fields, and only the message
 * has a setter.
 */
public class ProgressDialog2 {
    public final b.b.c.i dialog;
    public ProgressBar progressBar;
    public TextView messageView;
    public final TextView titleView;

    public ProgressDialog2(Context context) {
        this.dialog = new b.b.c.i.a_2(context).a();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(context, R.layout.az, null);
        this.titleView = view.findViewById(R.id.l_);
        this.messageView = view.findViewById(R.id.l8);
        this.progressBar = view.findViewById(R.id.l9);
        // use the inflated layout as the dialog's custom view
        AlertController alertController = this.dialog.d;
        alertController.h = view;
        alertController.i = 0;
        alertController.n = false;
        // Outside taps do not close it; the back button still can, since the dialog stays
        // cancelable.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        this.messageView.setVisibility(0);
        this.messageView.setText(message);
    }
}
