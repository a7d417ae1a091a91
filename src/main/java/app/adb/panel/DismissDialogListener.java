/*
 * Click listener that only closes the AlertDialog it was given; only the dialog is kept from the
 * constructor arguments.
 */
package app.adb.panel;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {


    public final androidx.appcompat.app.AlertDialog dialog;
    public DismissDialogListener(AdbFragment adbFragment, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
