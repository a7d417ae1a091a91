/*
 * Reacts to the Wi-Fi adb switch. Turning it on sends tcpip 5555 and restarts the server two
 * seconds later. Turning it off puts the switch back on and asks for confirmation with code 0, so
 * the actual switch-off is left to ConfirmActionListener. Both branches act only while
 * owner.toggling is true.
 */
package app.adb.panel;

import android.os.Handler;
import android.widget.CompoundButton;

import rallania.ui.ShellThread;

import com.lannezo.rallania.R;

import java.util.Objects;

public final class WifiAdbToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final AdbFragment owner;
    public final ToolMenuItem item;

    public WifiAdbToggleListener(AdbFragment owner, ToolMenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Objects.requireNonNull(owner);
        if (checked && owner.toggling) {
            ShellThread shellThread = owner.shellClient;
            // With no shell client, the switch stays on and no command is sent.
            if (shellThread != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(owner.adbPrefix);
                stringBuilder.append("tcpip 5555");
                shellThread.runCommand(stringBuilder.toString());
                new Handler().postDelayed(new WifiRestartTask(owner), 2000L);
            }
        } else if (!checked && owner.toggling) {
            String retryMessage = owner.getString(R.string.ae);
            // toggling is cleared while item.checked is restored, so a check change delivered
            // during this redraw is ignored by this listener rather than handled as a user change.
            owner.toggling = false;
            item.checked = true;
            owner.menuAdapter.notifyDataSetChanged();
            owner.toggling = true;
            owner.showConfirmDialog(retryMessage, 0);
        }
    }
}
