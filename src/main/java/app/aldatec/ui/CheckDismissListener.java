/*
 * Click listener that dismisses the AlertDialog wrapped by a CheckDialog, for use with
 * setNegativeButtonWithListener.
 */
package app.aldatec.ui;

import android.view.View;

public class CheckDismissListener
implements View.OnClickListener {
    public final CheckDialog dialog;

    public CheckDismissListener(CheckDialog checkDialog) {
        this.dialog = checkDialog;
    }

    public void onClick(View view) {
        this.dialog.dialog.dismiss();
    }
}
