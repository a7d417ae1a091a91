/*
 * Moves the last pulled screenshot from owner.screenshotPath to a timestamped file in the chosen
 * folder, then reports the new path in a toast and closes the dialog.
 */
package app.adb.panel;

import android.view.View;

import com.lannezo.rallania.R;

import rallania.ui.ShellThread;

import app.aldatec.ui.CheckDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SaveScreenshotListener implements View.OnClickListener
{
    public final AdbFragment owner;
    public final CheckDialog dialog;

    public SaveScreenshotListener(AdbFragment owner, CheckDialog checkDialog) {
        this.owner = owner;
        dialog = checkDialog;
    }

    public final void onClick(View view) {
        // The pattern gives a 14-digit stamp, year first down to seconds, so file names sort by
        // save time and differ for saves at least a second apart.
        String currentDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imagePath = owner.getActivity().getExternalCacheDir().getAbsolutePath();
        // The folder comes from the screencap_path preference and falls back to the app's external
        // cache directory; the file is named screenshot_<stamp>.png inside it.
        String savePath = androidx.preference.PreferenceManager.getDefaultSharedPreferences(owner.getActivity()).getString("screencap_path", imagePath) + "/screenshot_" + currentDate + ".png";
        ShellThread shellThread = owner.shellClient;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mv ");
        stringBuilder.append(owner.screenshotPath);
        stringBuilder.append(" ");
        stringBuilder.append(savePath);
        // The mv output and errors are discarded, so the toast below is shown whether or not the
        // move succeeded.
        stringBuilder.append(" > /dev/null 2>&1");
        shellThread.runCommand(stringBuilder.toString());
        app.settings.ui.Helpers.showToast(owner.getActivity(), owner.getString(R.string.g8) + savePath);
        dialog.dialog.dismiss();
    }

}
