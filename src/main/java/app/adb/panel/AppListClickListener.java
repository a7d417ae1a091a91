/*
 * Opens a list of the owner's tool apps, or shows a toast when there are none. Each app becomes
 * one row with its label and icon, and AppListItemListener receives the index of the tapped row.
 */
package app.adb.panel;

import android.view.View;

import com.lannezo.rallania.R;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.ListDialog;

import java.util.ArrayList;

public final class AppListClickListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public AppListClickListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // An empty toolApps list stops here with the toast, so no empty dialog is opened.
        if (owner.toolApps.size() < 1)
        {
            app.settings.ui.Helpers.showToast(owner.getActivity(), "没有可激活的应用");
        }
        else
        {
            ListDialog sheetDialog = new ListDialog(owner.getActivity());
            sheetDialog.setTitle(owner.getString(R.string.a4));
            ArrayList<CommandItem> commands = new ArrayList<>();
            // Rows are added in toolApps order, so a row's position equals the index
            // AppListItemListener uses to look the app up again.
            for (AdbFragment.ToolApp app : owner.toolApps) {
                commands.add(new CommandItem(app.label, app.iconRes));
            }
            CommandAdapter commandAdapter = new CommandAdapter(owner.getActivity(), commands, new AppListItemListener(owner, sheetDialog));
            sheetDialog.adapter = commandAdapter;
            sheetDialog.listView.setAdapter(commandAdapter);
            sheetDialog.show();
        }
    }

}
