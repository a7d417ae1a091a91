/*
 * Sends a screen power mode command by starting a Java server class on the device with
 * app_process, with the classpath set to the apk in the main activity's serverDir. The tapped row
 * picks the mode number passed after "spm", and an echo of owner.markerPowerDone closes the
 * output.
 */
package app.adb.panel;

import rallania.ui.ShellThread;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;

import java.util.Objects;

public final class ScreenPowerSelectListener implements CommandAdapter.ItemClickCallback
{

    public final AdbFragment owner;
    public final ListDialog sheet;

    public ScreenPowerSelectListener(AdbFragment owner, ListDialog sheet) {
        this.owner = owner;
        this.sheet = sheet;
    }

    public final void onItemClick(int index) {
        Objects.requireNonNull(owner);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("shell CLASSPATH=");
        stringBuilder.append(owner.getMainActivity().serverDir);
        stringBuilder.append("/scrcpy_server.apk app_process ./ com.genymobile.scrcpy.Server");
        String command = stringBuilder.toString();
        ShellThread shellThread = owner.shellClient;
        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append(owner.adbPrefix);
        commandBuilder.append(command);
        commandBuilder.append(" spm ");
        // Index 0 gives 0 and index 1 gives 2; only these two rows exist in the list built by
        // ScreenPowerClickListener.
        commandBuilder.append(index * 2);
        // 2>&1 merges the server's errors into its output ahead of the marker.
        commandBuilder.append(" 2>&1;");
        commandBuilder.append("echo ");
        commandBuilder.append(owner.markerPowerDone);
        shellThread.runCommand(commandBuilder.toString());
        sheet.dialog.dismiss();
    }

}
