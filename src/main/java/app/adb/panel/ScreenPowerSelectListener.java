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
        AdbFragment fragment = owner;
        ListDialog sheetDialog = sheet;

        Objects.requireNonNull(fragment);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("shell CLASSPATH=");
        stringBuilder.append(fragment.getMainActivity().serverDir);
        stringBuilder.append("/scrcpy_server.apk app_process ./ com.genymobile.scrcpy.Server");
        String command = stringBuilder.toString();
        ShellThread shellThread = fragment.shellClient;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(fragment.sessionTitle);
        localStringBuilder.append(command);
        localStringBuilder.append(" spm ");
        localStringBuilder.append(index * 2);
        localStringBuilder.append(" 2>&1;");
        localStringBuilder.append("echo ");
        localStringBuilder.append(fragment.markerPowerDone);
        shellThread.runCommand(localStringBuilder.toString());
        sheetDialog.dialog.dismiss();
    }

}
