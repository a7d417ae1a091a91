/*
 * Click listener that dismisses the AlertDialog wrapped by a ListDialog, for example from its
 * button field.
 */
package app.aldatec.ui;

import android.view.View;

public class ListDismissListener
implements View.OnClickListener {
    public final ListDialog dialog;

    public ListDismissListener(ListDialog listDialog) {
        this.dialog = listDialog;
    }

    public void onClick(View view) {
        this.dialog.dialog.dismiss();
    }
}
