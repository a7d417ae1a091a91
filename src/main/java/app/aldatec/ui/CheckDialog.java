/*
 * Builds an alert dialog whose content is a custom layout holding a title, a message, a check box
 * and three buttons, and exposes each view as a public field. Each setter fills its view and makes
 * it visible, so a part whose setter is not called keeps whatever visibility the layout gives it.
 * Buttons set with the plain setters only dismiss the dialog. setNegativeButtonWithListener
 * installs the caller's listener instead, which then decides whether to dismiss, for example a
 * CheckDismissListener.
 */
package app.aldatec.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;


import com.lannezo.rallania.R;

public class CheckDialog {
    public CheckBox checkBox;
    public final androidx.appcompat.app.AlertDialog dialog;
    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;
    public Button neutralButton;
    public final TextView titleView;

    public CheckDialog(Context context) {
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        // The window's default background is replaced with a color resource before the custom view
        // is attached.
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(context, R.layout.ay, null);
        this.titleView = view.findViewById(R.id.jo);
        this.messageView = view.findViewById(R.id.jl);
        this.checkBox = view.findViewById(R.id.jj);
        this.negativeButton = view.findViewById(R.id.jn);
        this.positiveButton = view.findViewById(R.id.jm);
        this.neutralButton = view.findViewById(R.id.jk);
        // use the inflated layout as the dialog's custom view
        this.dialog.setView(view);
    }

    /**
     * Takes a CharSequence rather than a String, so styled text can be passed straight through.
     */
    public void setMessage(CharSequence charSequence) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(charSequence);
    }

    public void setNegativeButton(String text) {
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        this.negativeButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                CheckDialog.this.dialog.dismiss();
            }
        });
    }

    /**
     * Replaces the default dismiss action, so the dialog stays open unless the given listener
     * dismisses it.
     */
    public void setNegativeButtonWithListener(String text, View.OnClickListener onClickListener) {
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        this.negativeButton.setOnClickListener(onClickListener);
    }

    public void setPositiveButton(String text) {
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(text);
        this.positiveButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                CheckDialog.this.dialog.dismiss();
            }
        });
    }

    public void setTitle(String text) {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(text);
    }
}
