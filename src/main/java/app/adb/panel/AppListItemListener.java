/*
 * Runs the boot command of the tapped tool app on the device and opens a log dialog for it. The
 * command is wrapped between echoes of owner.markerLogStart and owner.markerLogEnd, and
 * owner.logView is pointed at the new dialog's text view before the list sheet closes.
 */
package app.adb.panel;

import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;

import com.lannezo.rallania.R;

public final class AppListItemListener implements CommandAdapter.ItemClickCallback
{
    public final AdbFragment owner;
    public final ListDialog sheet;

    public AppListItemListener(AdbFragment owner, ListDialog sheet) {
        this.owner = owner;
        this.sheet = sheet;
    }

    /**
     * index is a row position from the list built by AppListClickListener and is used directly as
     * an index into owner.toolApps.
     */
    public final void onItemClick(int index) {
        ShellThread shellThread = owner.shellClient;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("echo ");
        stringBuilder.append(owner.markerLogStart);
        stringBuilder.append(";");
        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("shell ");
        stringBuilder.append(owner.toolApps.get(index).bootCommand);
        // 2>&1 merges the boot command's error output into its normal output, so errors also land
        // between the two markers.
        stringBuilder.append(" 2>&1;");
        stringBuilder.append("echo ");
        stringBuilder.append(owner.markerLogEnd);
        shellThread.runCommand(stringBuilder.toString());
        String cmd = owner.toolApps.get(index).bootCommand;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(owner.getActivity());

        View root = View.inflate(owner.getActivity(), R.layout.b1, null);

        // owner.logView now refers to this dialog's text view and replaces any earlier one; the
        // view starts out with the command text and a blank line.
        owner.logView = root.findViewById(R.id.q9);
        owner.logView.setText(cmd + "\n\n");
        builder.setView(root);
        builder.setTitle(R.string.c4);
        // A null listener still closes the AlertDialog when the button is pressed.
        builder.setPositiveButton(R.string.b2, null);
        builder.show();
        sheet.dialog.dismiss();
    }


}
