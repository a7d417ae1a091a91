/*
 * Shows an input dialog for a DPI value with a numeric keyboard and wires its negativeButton to
 * DpiConfirmListener, which stores the value and asks for confirmation.
 */
package app.adb.panel;

import android.text.InputType;
import android.view.View;

import app.aldatec.ui.InputDialog;

import com.lannezo.rallania.R;

public final class ShowDpiDialogListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public ShowDpiDialogListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        InputDialog sheetDialog = new InputDialog(owner.getActivity());
        sheetDialog.messageView.setVisibility(View.VISIBLE);
        sheetDialog.messageView.setText("请输入DPI数值");
        sheetDialog.firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        sheetDialog.setPositiveButton(owner.getString(R.string.aq));
        sheetDialog.setNegativeButton(owner.getString(R.string.eg));
        // The new dialog is passed to DpiConfirmListener directly rather than through the owner,
        // so each confirm listener reads only its own dialog's field.
        sheetDialog.negativeButton.setOnClickListener(new DpiConfirmListener(owner, sheetDialog));
        sheetDialog.show();
    }

}
