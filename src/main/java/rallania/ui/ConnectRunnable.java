/*
 * Sends one command string over adbConnection: the ADB prefix, the list command and LIST_MARKER,
 * joined with no separators.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

public class ConnectRunnable implements Runnable {
    public final ConnectActivity activity;

    public ConnectRunnable(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adbConnection.write(activity.adbPrefix + activity.listCommand + ConnectActivity.LIST_MARKER);
    }
}
