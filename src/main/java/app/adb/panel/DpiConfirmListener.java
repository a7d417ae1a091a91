/*
 * Accepts the DPI typed into an InputDialog, saves it to owner.density and asks for confirmation
 * with action code 1, the code that ConfirmActionListener handles as a density change.
 */
package app.adb.panel;

import android.view.View;

import com.lannezo.rallania.R;

import app.aldatec.ui.InputDialog;

import java.util.Objects;

public final class DpiConfirmListener implements View.OnClickListener
{
    public final AdbFragment owner;
    public final InputDialog dialog;

    public DpiConfirmListener(AdbFragment adbFragment, InputDialog inputDialog) {
        this.owner = adbFragment;
        dialog = inputDialog;
    }

    public final void onClick(View view) {
        Objects.requireNonNull(owner);
        // Empty input does nothing, so the dialog stays open until a value is entered.
        if (!dialog.firstInput.getText().toString().isEmpty())
        {
            owner.density = dialog.firstInput.getText().toString();
            dialog.dialog.dismiss();
            owner.showConfirmDialog(owner.getString(R.string.ag), 1);
        }
    }

}
