/*
 * Handles a tap in the quick-command list. A saved command is copied into the terminal input and
 * the list closes. The last entry, the add-command item, opens an input dialog whose save handler
 * is QuickCommandSaveListener.
 */
package app.aldatec.model;

import android.view.View;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.InputDialog;
import app.aldatec.ui.ListDialog;
import app.settings.ui.Helpers;

import com.lannezo.rallania.R;

import java.util.List;
import java.util.Objects;

// 快捷命令选择监听器
public final class QuickCommandSelectListener implements CommandAdapter.ItemClickCallback {
    public final TerminalFragment fragment;
    public final List commands;
    public final ListDialog dialog;
    public final CommandAdapter adapter;
    @Override
    public final void onItemClick(int index) {
        List<CommandItem> commandList = this.commands;
        Objects.requireNonNull(fragment);
        // Every index below size - 1 is a saved command. The last index is the add-command entry.
        if (index < commandList.size() - 1) {
            fragment.inputView.setText((commandList.get(index)).text);
            dialog.dialog.dismiss();
        } else if (commandList.size() > 3 && !Helpers.isUnlocked(fragment.getContext())) {
            Helpers.showToast(fragment.getContext(), "解锁高级版才能保存3个以上命令");
        } else {
            InputDialog inputDialog = new InputDialog(fragment.getActivity());
            inputDialog.messageView.setVisibility(View.VISIBLE);
            inputDialog.messageView.setText("请输入命令");
            inputDialog.setPositiveButton(fragment.getString(R.string.aq));
            inputDialog.setNegativeButton(fragment.getString(R.string.g5));
            // The save handler goes on negativeButton, whose label comes from R.string.g5. The
            // list dialog stays open, so the adapter refresh shows the new item.
            inputDialog.negativeButton.setOnClickListener(new QuickCommandSaveListener(fragment, commandList, inputDialog, adapter));
            inputDialog.show();
        }
    }

    public QuickCommandSelectListener(TerminalFragment fragment, List commands, ListDialog dialog, CommandAdapter adapter) {
        this.fragment = fragment;
        this.commands = commands;
        this.dialog = dialog;
        this.adapter = adapter;
    }

}
