/*
 * Builds the resolution dialog with width and height number fields, queries the current screen
 * size, and shows the dialog. The dialog is stored in owner.infoDialog, where
 * ResolutionConfirmListener reads the typed values; that listener is attached to the dialog's
 * negativeButton. The size query ends with an echo of owner.markerDisplaySize.
 */
package app.adb.panel;

import android.text.InputType;
import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.InputDialog;

import com.lannezo.rallania.R;

public final class ResolutionDialogListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public ResolutionDialogListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Each click creates a new dialog and replaces whatever owner.infoDialog held before.
        owner.infoDialog = new InputDialog(owner.getActivity());
        owner.infoDialog.messageView.setVisibility(View.VISIBLE);
        owner.infoDialog.messageView.setText("修改分辨率");
        owner.infoDialog.subtitleView.setVisibility(View.VISIBLE);
        owner.infoDialog.subtitleView.setText("");
        owner.infoDialog.firstInputLayout.setHint("屏幕宽度");
        // TYPE_CLASS_NUMBER brings up a digits keyboard, but the text is not checked again before
        // it reaches the wm size command.
        owner.infoDialog.firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        owner.infoDialog.secondInputLayout.setVisibility(View.VISIBLE);
        owner.infoDialog.secondInputLayout.setHint("屏幕长度");
        owner.infoDialog.secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        owner.infoDialog.setPositiveButton(owner.getString(R.string.aq));
        owner.infoDialog.setNegativeButton(owner.getString(R.string.eg));
        owner.infoDialog.negativeButton.setOnClickListener(new ResolutionConfirmListener(owner));
        ShellThread shellThread = owner.shellClient;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(owner.adbPrefix);
        // wm size with no argument prints the current size, and this query is sent before the
        // dialog is shown.
        stringBuilder.append("shell wm size;");
        stringBuilder.append("echo ");
        stringBuilder.append(owner.markerDisplaySize);
        shellThread.runCommand(stringBuilder.toString());
        owner.infoDialog.show();
    }

}
