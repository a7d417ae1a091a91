/*
 * Shows a two-row list for turning the screen off or on and passes the tapped row to
 * ScreenPowerSelectListener.
 */
package app.adb.panel;

import android.view.View;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.ListDialog;

import java.util.ArrayList;

public final class ScreenPowerClickListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public ScreenPowerClickListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        ListDialog sheetDialog = new ListDialog(owner.getActivity());
        sheetDialog.titleView.setVisibility(View.VISIBLE);
        sheetDialog.titleView.setText("请选择操作");
        ArrayList<CommandItem> commands = new ArrayList<>();

        // Row order matters: ScreenPowerSelectListener multiplies the row index by 2, so row 0
        // sends 0 and row 1 sends 2 after the spm argument.
        commands.add(new CommandItem("熄灭屏幕"));
        commands.add(new CommandItem("点亮屏幕"));

        CommandAdapter commandAdapter = new CommandAdapter(owner.getActivity(), commands, new ScreenPowerSelectListener(owner, sheetDialog));

        sheetDialog.adapter = commandAdapter;
        sheetDialog.listView.setAdapter(commandAdapter);
        sheetDialog.show();
    }


}
