/*
 * Shows a list of three reboot targets and passes the tapped row to RebootSelectListener. The list
 * order matters: RebootSelectListener adds 2 to the row index, so rows 0, 1 and 2 become
 * ConfirmActionListener codes 2, 3 and 4, which send reboot, reboot recovery and reboot
 * bootloader.
 */
package app.adb.panel;

import android.view.View;

import com.lannezo.rallania.R;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.ListDialog;

import java.util.ArrayList;

public final class RebootMenuClickListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public RebootMenuClickListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        ListDialog sheetDialog = new ListDialog(owner.getActivity());
        sheetDialog.setTitle(owner.getString(R.string.a6));
        ArrayList<CommandItem> commands = new ArrayList<>();
        commands.add(new CommandItem("正常重启"));
        commands.add(new CommandItem(owner.getString(R.string.fp)));
        commands.add(new CommandItem(owner.getString(R.string.fo)));
        // The same commands list is passed on so the confirmation text can include the tapped
        // row's label.
        CommandAdapter commandAdapter = new CommandAdapter(owner.getActivity(), commands, new RebootSelectListener(owner, commands, sheetDialog));
        sheetDialog.adapter = commandAdapter;
        sheetDialog.listView.setAdapter(commandAdapter);
        sheetDialog.show();
    }

}
