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
        if (action == 0)
        {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(owner.sessionTitle);
            stringBuilder.append("usb");
            owner.shellClient.runCommand(stringBuilder.toString());
            new Handler().postDelayed(new UsbRebootTask(owner), 2000L);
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

            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append(owner.sessionTitle);
            stringBuilder1.append("shell wm density ");
            stringBuilder1.append(owner.density);
            stringBuilder1.append(";");
            stringBuilder1.append(owner.sessionTitle);
            stringBuilder1.append("shell wm density;");
            stringBuilder1.append("echo ");
            stringBuilder1.append(owner.markerDensity);
            shellThread.runCommand(stringBuilder1.toString());
        }
        else
        {
            Handler handler;
            Runnable runnable;
            if(action == 2)
            {
                StringBuilder stringBuilder2 = new StringBuilder();

                stringBuilder2.append(owner.sessionTitle);
                stringBuilder2.append("reboot");
                owner.shellClient.runCommand(stringBuilder2.toString());
                handler = new Handler();
                runnable = new SystemRebootTask(owner);
            }
            else
            {
                if (action == 3)
                {
                    StringBuilder stringBuilder3 = new StringBuilder();

                    stringBuilder3.append(owner.sessionTitle);
                    stringBuilder3.append("reboot recovery");
                    owner.shellClient.runCommand(stringBuilder3.toString());
                    handler = new Handler();
                    runnable = new RecoveryRebootTask(owner);
                }
                else if (action == 4)
                {
                    StringBuilder stringBuilder4 = new StringBuilder();

                    stringBuilder4.append(owner.sessionTitle);
                    stringBuilder4.append("reboot bootloader");
                    owner.shellClient.runCommand(stringBuilder4.toString());
                    handler = new Handler();
                    runnable = new BootloaderRebootTask(owner);
                }
                else
                {
                    throw new IllegalStateException("Unexpected value: " + action);
                }
            }

            handler.postDelayed(runnable, 2000L);

        }
        dialog.dialog.dismiss();
    }

}
