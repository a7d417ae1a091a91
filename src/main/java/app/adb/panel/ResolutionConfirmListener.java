/*
 * Applies the width and height typed into owner.infoDialog as the screen size, then closes that
 * dialog. It reads the dialog through the owner, so ResolutionDialogListener must have created
 * owner.infoDialog first.
 */
package app.adb.panel;

import android.view.View;

import rallania.ui.ShellThread;

public final class ResolutionConfirmListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public ResolutionConfirmListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        String width = owner.infoDialog.firstInput.getText().toString();
        String height = owner.infoDialog.secondInput.getText().toString();
        // If either field is empty, nothing is sent and the dialog stays open.
        if (!width.isEmpty() && !height.isEmpty())
        {
            ShellThread shellThread = owner.shellClient;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(owner.adbPrefix);
            stringBuilder.append("shell wm size ");
            // For example, width 1080 and height 2400 build "shell wm size 1080x2400", followed by
            // an echo of markerSizeDone.
            stringBuilder.append(width);
            stringBuilder.append("x");
            stringBuilder.append(height);
            stringBuilder.append(";");
            stringBuilder.append("echo ");
            stringBuilder.append(owner.markerSizeDone);
            shellThread.runCommand(stringBuilder.toString());
            owner.infoDialog.dialog.dismiss();
        }

    }

}
