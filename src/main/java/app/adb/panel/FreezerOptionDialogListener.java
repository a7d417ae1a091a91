/*
 * Handles a choice in the cached apps freezer option list. keys and messages are parallel arrays
 * indexed by the chosen position: keys[which] is written to the global cached_apps_freezer setting
 * and messages[which] is shown as a toast.
 */
package app.adb.panel;

import android.content.DialogInterface;

import java.util.Objects;

public final class FreezerOptionDialogListener implements DialogInterface.OnClickListener
{
    public final AdbFragment owner;
    public final int checkedIndex;
    public final String[] keys;
    public final String[] messages;

    public FreezerOptionDialogListener(AdbFragment owner, int checkedIndex, String[] keys, String[] messages) {
        this.owner = owner;
        this.checkedIndex = checkedIndex;
        this.keys = keys;
        this.messages = messages;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        Objects.requireNonNull(owner);
        // Picking the option that is already checked skips both the command and the toast and only
        // closes the list.
        if (which != checkedIndex)
        {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(owner.adbPrefix);
            stringBuilder.append("shell settings put global cached_apps_freezer ");
            stringBuilder.append(keys[which]);
            stringBuilder.append(";");
            // markerClear is echoed after the put, so it follows that command's output.
            stringBuilder.append("echo ");
            stringBuilder.append(owner.markerClear);
            String str = stringBuilder.toString();
            owner.shellClient.runCommand(str);
            app.settings.ui.Helpers.showToast(owner.getContext(), messages[which]);
        }
        dialogInterface.dismiss();
    }

}
