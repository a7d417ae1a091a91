/*
 * Asks the device for the current global cached_apps_freezer setting through the owner's shell
 * client and ends the command with an echo of owner.markerFreezer, so the marker follows the
 * printed value. Nothing is shown to the user here.
 */
package app.adb.panel;

import android.view.View;

import rallania.ui.ShellThread;

public final class QueryFreezerClickListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public QueryFreezerClickListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        ShellThread shellThread = owner.shellClient;
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("shell settings get global cached_apps_freezer;");
        stringBuilder.append("echo ");
        stringBuilder.append(owner.markerFreezer);
        shellThread.runCommand(stringBuilder.toString());
    }

}
