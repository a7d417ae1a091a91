/*
 * Builds an alert dialog from a custom layout with a message, a subtitle, two text fields in
 * TextInputLayouts and two buttons. show() opens the dialog and, after a short delay, runs a
 * ShowKeyboardTask for the first field. Dismissing the dialog by any route runs a listener that
 * hides the soft keyboard again. getInput returns only the first field's text.
 */
package app.aldatec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import app.aldatec.util.ShowKeyboardTask;

import com.lannezo.rallania.R;
import com.google.android.material.textfield.TextInputLayout;

public class InputDialog {
    public final androidx.appcompat.app.AlertDialog dialog;
    public EditText firstInput;
    public TextInputLayout firstInputLayout;
    public Button negativeButton;
    public final TextView messageView;
    public Button positiveButton;
    public EditText secondInput;
    public TextInputLayout secondInputLayout;
    public TextView subtitleView;
    /**
     * Kept for show() and for the dismiss listener, which casts it to Activity, so it must be an
     * Activity.
     */
    public Context context;

    public InputDialog(Context context) {
        this.context = context;
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(context, R.layout.au, null);
        this.messageView = view.findViewById(R.id.e_);
        this.subtitleView = view.findViewById(R.id.e5);
        this.firstInputLayout = view.findViewById(R.id.e8);
        this.secondInputLayout = view.findViewById(R.id.e9);
        this.firstInput = view.findViewById(R.id.e3);
        this.secondInput = view.findViewById(R.id.e4);
        this.negativeButton = view.findViewById(R.id.e7);
        this.positiveButton = view.findViewById(R.id.e6);
        // use the inflated layout as the dialog's custom view
        this.dialog.setView(view);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            public void onDismiss(DialogInterface dialogInterface) {
                Activity activity = (Activity)InputDialog.this.context;
                // "input_method" is the name of the INPUT_METHOD_SERVICE.
                InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
                View focus = activity.getCurrentFocus();
                // The focused view supplies the window token; with no focus or no token there is
                // no window to hide the keyboard from.
                if (inputMethodManager.isActive() && focus != null && focus.getWindowToken() != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                    inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Reads the text at the time of the call; secondInput is not consulted.
     */
    public String getInput() {
        return this.firstInput.getText().toString();
    }

    public void setMessage(String message) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(message);
    }

    /**
     * The default button only dismisses, which also fires the keyboard-hiding listener.
     */
    public void setNegativeButton(String text) {
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        this.negativeButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                InputDialog.this.dialog.dismiss();
            }
        });
    }

    /**
     * Like the negative button, clicking this only dismisses the dialog.
     */
    public void setPositiveButton(String text) {
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(text);
        this.positiveButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                InputDialog.this.dialog.dismiss();
            }
        });
    }

    public void show() {
        // The 200 ms delay gives the dialog time to appear so the field can take focus; the task is
        // posted to the field, so no timer thread is left behind.
        this.firstInput.postDelayed(new ShowKeyboardTask(this.context, this.firstInput), 200L);
        this.dialog.show();
    }
}
