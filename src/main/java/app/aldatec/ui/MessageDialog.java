package app.aldatec.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.lannezo.rallania.R;

/**
 * Message-only dialog. Outside taps do not close it, and callers set the text through messageView.
 */
public class MessageDialog {
    public final b.b.c.i dialog;
    public TextView messageView;

    public MessageDialog(Context context) {
        this.dialog = new b.b.c.i.a_2(context).a();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(context, R.layout.b0, null);
        // The view found here is not stored, so whatever that layout view shows cannot be changed
        // after construction.
        TextView textView = view.findViewById(R.id.le);
        this.messageView = view.findViewById(R.id.ld);
        // use the inflated layout as the dialog's custom view
        AlertController alertController = this.dialog.d;
        alertController.h = view;
        alertController.i = 0;
        alertController.n = false;
        this.dialog.setCanceledOnTouchOutside(false);
    }
}
