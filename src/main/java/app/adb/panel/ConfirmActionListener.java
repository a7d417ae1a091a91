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
        AdbFragment fragment = owner;
        int index = action;
        CheckDialog sheetDialog = dialog;

        Objects.requireNonNull(fragment);
        if (index == 0)
        {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(fragment.sessionTitle);
            stringBuilder.append("usb");
            fragment.shellClient.runCommand(stringBuilder.toString());
            new Handler().postDelayed(new UsbRebootTask(fragment), 2000L);
            fragment.toggling = false;
            ToolMenuItem item = fragment.menuItems.get(0);
            item.checked = false;
            item.status = "未开启";
            fragment.menuAdapter.notifyDataSetChanged();
            fragment.toggling = true;
        }
        else if (index == 1)
        {
            ShellThread shellThread = fragment.shellClient;

            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append(fragment.sessionTitle);
            stringBuilder1.append("shell wm density ");
            stringBuilder1.append(fragment.density);
            stringBuilder1.append(";");
            stringBuilder1.append(fragment.sessionTitle);
            stringBuilder1.append("shell wm density;");
            stringBuilder1.append("echo ");
            stringBuilder1.append(fragment.markerDensity);
            shellThread.runCommand(stringBuilder1.toString());
        }
        else
        {
            Handler handler;
            Runnable runnable;
            if(index == 2)
            {
                StringBuilder stringBuilder2 = new StringBuilder();

                stringBuilder2.append(fragment.sessionTitle);
                stringBuilder2.append("reboot");
                fragment.shellClient.runCommand(stringBuilder2.toString());
                handler = new Handler();
                runnable = new SystemRebootTask(fragment);
            }
            else
            {
                if (index == 3)
                {
                    StringBuilder stringBuilder3 = new StringBuilder();

                    stringBuilder3.append(fragment.sessionTitle);
                    stringBuilder3.append("reboot recovery");
                    fragment.shellClient.runCommand(stringBuilder3.toString());
                    handler = new Handler();
                    runnable = new RecoveryRebootTask(fragment);
                }
                else if (index == 4)
                {
                    StringBuilder stringBuilder4 = new StringBuilder();

                    stringBuilder4.append(fragment.sessionTitle);
                    stringBuilder4.append("reboot bootloader");
                    fragment.shellClient.runCommand(stringBuilder4.toString());
                    handler = new Handler();
                    runnable = new BootloaderRebootTask(fragment);
                }
                else
                {
                    throw new IllegalStateException("Unexpected value: " + index);
                }
            }

            handler.postDelayed(runnable, 2000L);

        }
        sheetDialog.dialog.dismiss();
    }

}
