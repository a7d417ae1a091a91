/*
 * Builds an alert dialog from a custom layout and exposes its message view. Callers set the text
 * and show the dialog through the public fields.
 */
package app.aldatec.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;


import com.lannezo.rallania.R;

public class MessageDialog {
    public final androidx.appcompat.app.AlertDialog dialog;
    public TextView messageView;

    public MessageDialog(Context context) {
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(context, R.layout.b0, null);
        TextView textView = view.findViewById(R.id.le);
        this.messageView = view.findViewById(R.id.ld);
        // use the inflated layout as the dialog's custom view
        this.dialog.setView(view);
        // Only outside taps are blocked; the back key can still cancel the dialog.
        this.dialog.setCanceledOnTouchOutside(false);
    }
}
