/*
 * Captures the device screen into a PNG under serverDir, pulls it to owner.screenshotPath, and
 * shows a progress dialog while this runs. The screencap, the pull and an echo of
 * owner.markerScreenshot go out as one semicolon-joined command, so the marker follows the pull's
 * output.
 */
package app.adb.panel;

import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.MessageDialog;

import com.lannezo.rallania.R;

public final class ScreenshotClickListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public ScreenshotClickListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        String targetLocation = owner.getMainActivity().serverDir + "/screencap.png";
        ShellThread shellThread = owner.shellClient;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("shell screencap -p ");
        stringBuilder.append(targetLocation);
        stringBuilder.append(";");
        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("pull ");
        stringBuilder.append(targetLocation);
        stringBuilder.append(" ");
        stringBuilder.append(owner.screenshotPath);
        stringBuilder.append(";echo ");
        stringBuilder.append(owner.markerScreenshot);
        shellThread.runCommand(stringBuilder.toString());
        MessageDialog sheetDialog = new MessageDialog(owner.getActivity());
        // The dialog is stored in owner.progressDialog so code outside this listener can close it.
        owner.progressDialog = sheetDialog;
        String message = owner.getString(R.string.gc);
        sheetDialog.messageView.setVisibility(View.VISIBLE);
        sheetDialog.messageView.setText(message);
        owner.progressDialog.dialog.show();
    }

}
