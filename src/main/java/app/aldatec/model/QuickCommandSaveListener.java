/*
 * Saves a new quick command from the input dialog. It rebuilds the stored ";qcmd;"-joined string
 * from the list and adds the new item, then closes the dialog and refreshes the list.
 */
package app.aldatec.model;

import android.view.View;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.InputDialog;
import app.settings.ui.Preferences;

import java.util.List;
import java.util.Objects;

// 快捷命令保存监听器
public final class QuickCommandSaveListener implements View.OnClickListener {
    public final TerminalFragment fragment;
    public final List commands;
    public final InputDialog dialog;
    public final CommandAdapter adapter;
    @Override
    public final void onClick(View view) {
        List<CommandItem> commandList = this.commands;
        Objects.requireNonNull(fragment);
        StringBuilder builder = new StringBuilder();

        // Stops before the last item, which is the add-command entry. Example: [ls, pwd, add] plus
        // input "df" stores "ls;qcmd;pwd;qcmd;df;qcmd;" and the list becomes [ls, pwd, df, add].
        for (int i = 0; i < commandList.size() - 1; i++) {
            builder.append(commandList.get(i).text);
            builder.append(";qcmd;");
        }
        // Empty input is not checked here. It is stored as an empty piece, which the loader in
        // TerminalFragment skips.
        String commandText = dialog.firstInput.getText().toString();
        StringBuilder fullBuilder = builder.append(commandText).append(";qcmd;");
        // Inserting at size - 1 keeps the add-command entry last, which the select listener relies
        // on.
        commandList.add(commandList.size() - 1, new CommandItem(commandText));
        Preferences.of(fragment.getActivity()).edit().putString("quick_commands", fullBuilder.toString()).apply();
        dialog.dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    public QuickCommandSaveListener(TerminalFragment fragment, List commands, InputDialog dialog, CommandAdapter adapter) {
        this.fragment = fragment;
        this.commands = commands;
        this.dialog = dialog;
        this.adapter = adapter;
    }

}
