/*
 * Carries out the action the user confirmed in a CheckDialog, chosen by an integer code, then
 * closes that dialog. Code 0 sends the usb command, 1 applies owner.density, and 2 to 4 send a
 * normal, recovery or bootloader reboot. Codes 0 and 2 to 4 also post a server restart task to run
 * two seconds later. Any other code throws.
 */
package app.adb.panel;

import android.os.Handler;
import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.CheckDialog;

import java.util.Objects;

public final class ConfirmActionListener implements View.OnClickListener
{
    public final AdbFragment owner;
    public final int action;
    public final CheckDialog dialog;

    public ConfirmActionListener(AdbFragment ownerFragment, int action, CheckDialog sheetDialog) {
        this.owner = ownerFragment;
        this.action = action;
        dialog = sheetDialog;
    }

    public final void onClick(View view) {
        Objects.requireNonNull(owner);
        // Action 0 is the confirmation that WifiAdbToggleListener asks for when its switch is
        // turned off.
        if (action == 0)
        {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(owner.adbPrefix);
            stringBuilder.append("usb");
            owner.shellClient.runCommand(stringBuilder.toString());
            // new Handler() binds to the Looper of the current thread, which here is the UI thread
            // that delivers clicks; UsbRebootTask runs two seconds after the usb command is handed
            // over.
            new Handler().postDelayed(new UsbRebootTask(owner), 2000L);
            // toggling is false while menu item 0 is set back to unchecked, so
            // WifiAdbToggleListener ignores any check change it receives during this update.
            owner.toggling = false;
            ToolMenuItem item = owner.menuItems.get(0);
            item.checked = false;
            item.status = "未开启";
            owner.menuAdapter.notifyDataSetChanged();
            owner.toggling = true;
        }
        else if (action == 1)
        {
            ShellThread shellThread = owner.shellClient;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(owner.adbPrefix);
            stringBuilder.append("shell wm density ");
            stringBuilder.append(owner.density);
            stringBuilder.append(";");
            stringBuilder.append(owner.adbPrefix);
            // The second wm density call has no value, so it prints the density now in effect
            // after the first call, before markerDensity is echoed.
            stringBuilder.append("shell wm density;");
            stringBuilder.append("echo ");
            stringBuilder.append(owner.markerDensity);
            shellThread.runCommand(stringBuilder.toString());
        }
        else
        {
            Handler handler;
            Runnable runnable;
            // For codes 2 to 4, each branch picks a command and a restart task, and the single
            // postDelayed below schedules that task.
            if(action == 2)
            {
                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.append(owner.adbPrefix);
                stringBuilder.append("reboot");
                owner.shellClient.runCommand(stringBuilder.toString());
                handler = new Handler();
                runnable = new SystemRebootTask(owner);
            }
            else
            {
                if (action == 3)
                {
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(owner.adbPrefix);
                    stringBuilder.append("reboot recovery");
                    owner.shellClient.runCommand(stringBuilder.toString());
                    handler = new Handler();
                    runnable = new RecoveryRebootTask(owner);
                }
                else if (action == 4)
                {
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(owner.adbPrefix);
                    stringBuilder.append("reboot bootloader");
                    owner.shellClient.runCommand(stringBuilder.toString());
                    handler = new Handler();
                    runnable = new BootloaderRebootTask(owner);
                }
                else
                {
                    // An unknown code throws here, so dialog.dialog.dismiss() is never reached and
                    // the dialog stays open.
                    throw new IllegalStateException("Unexpected value: " + action);
                }
            }

            // The restart task runs two seconds after the reboot command was handed to the shell
            // client.
            handler.postDelayed(runnable, 2000L);

        }
        dialog.dialog.dismiss();
    }

}
